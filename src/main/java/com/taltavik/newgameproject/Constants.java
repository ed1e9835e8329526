/*
 * Fills every animation and id constant by asking PlatformService when its class is first used, so
 * the registry must answer by then; each nested class does its lookups on its own first use. The
 * predicates are plain checks on a type id, and several delegate to others, so changing isBoss,
 * isTurretType or isTransport changes every predicate built on them.
 */
package com.taltavik.newgameproject;

import com.taltavik.platform.PlatformService;

/**
 * Shared ids. Animation ids are the registry ids of the Spine animation names, as everywhere else
 * in the code. The type predicates sort the type ids the code gives its entities: 34 carries enemies
 * on its top edge (a transport), 111 is the parachute, 353 the bullet spawner (a turret that shoots
 * and never moves) and 9991 a ground that enemies stand on. No type of this build is a boss
 * or the player's own enemy.
 */
public class Constants {

    /**
     * Dialog ids are literal values, not registry lookups, so they do not depend on any name.
     */
    public static final int DIALOG_QUIT_LEVEL = 2014;
    public static final int DIALOG_INSUFFICIENT_CREDITS = 2015;

    /**
     * The lever and lights ids are looked up by name; a Spine animation must carry exactly these
     * names for a match.
     */
    public static final int LEVER_ON = PlatformService.getAnimationId("leverOn");
    public static final int LEVER_OFF = PlatformService.getAnimationId("leverOff");
    public static final int LEVER_ON_IDLE = PlatformService.getAnimationId("leverOnIdle");
    public static final int LEVER_OFF_IDLE = PlatformService.getAnimationId("leverOffIdle");
    public static final int LIGHTS_ON = PlatformService.getAnimationId("lightsOn");
    public static final int LIGHTS_OFF = PlatformService.getAnimationId("lightsOff");
    public static final int SHAKE_ANIM = PlatformService.getAnimationId("shake");
    public static final int SHAKE_ANIM_STRONG = PlatformService.getAnimationId("shakeStrong");
    public static final int CREATE_FAILED_ANIM = PlatformService.getAnimationId("createFailed");

    /**
     * isBossType and isExcludedFromRespawn both go through this method, so a type marked as a boss
     * here would also be kept out of respawn.
     */
    public static boolean isBoss(int typeId) {
        return false;
    }

    public static boolean isBossType(int typeId) {
        return isBoss(typeId);
    }

    public static boolean isMiniBossType(int typeId) {
        return false;
    }

    public static boolean isTurretType(int typeId) {
        return typeId == 353;
    }

    /**
     * Because this delegates to isTurretType, type 353 is the only static enemy.
     */
    public static boolean isStaticEnemy(int typeId) {
        return isTurretType(typeId);
    }

    public static boolean isPlayerEnemy(int typeId) {
        return false;
    }

    public static boolean isTransport(int typeId) {
        return typeId == 34;
    }

    public static boolean isGroundType(int type) {
        return type == 9991;
    }

    /**
     * True for exactly 111 and 34; for example 353 and 9991 give false.
     */
    public static boolean isMovingType(int type) {
        return type == 111 || isTransport(type);
    }

    public static boolean isExcludedFromRespawn(int type) {
        return isBoss(type);
    }

    /**
     * BOMB.IDLE, PARACHUTE.IDLE, LASER.IDLE and TUTORIAL.idle all look up "idle", so they hold the
     * same id and cannot tell these animations apart by value.
     */
    public static class BOMB {
        public static final int IDLE = PlatformService.getAnimationId("idle");
        public static final int BLINK = PlatformService.getAnimationId("blink");
        public static final int ACTIVATE = PlatformService.getAnimationId("activate");
        public static final int PRE_EXPLODE = PlatformService.getAnimationId("preExplode");
        public static final int EXPLODE = PlatformService.getAnimationId("explode");
    }

    /**
     * OPEN and FALLING share no name with BOMB, so only IDLE overlaps.
     */
    public static class PARACHUTE {
        public static final int IDLE = PlatformService.getAnimationId("idle");
        public static final int FALLING = PlatformService.getAnimationId("falling");
        public static final int OPEN = PlatformService.getAnimationId("open");
    }

    public static class LASER {
        public static final int IDLE = PlatformService.getAnimationId("idle");
        public static final int ON = PlatformService.getAnimationId("on");
        public static final int OFF = PlatformService.getAnimationId("off");
    }

    public static class TUTORIAL {
        public static final int appear = PlatformService.getAnimationId("appear");
        public static final int idle = PlatformService.getAnimationId("idle");
        public static final int disappear = PlatformService.getAnimationId("disappear");
    }

    /**
     * Each weapon stance has its own jump animation name; JUMP_START, ROLL_START and SLIDE name
     * the shared phases of a jump or roll.
     */
    public static class HUMAN_JUMP {
        public static final int BAZOOKA = PlatformService.getAnimationId("jumpBazooka");
        public static final int CHASER = PlatformService.getAnimationId("jumpChaser");
        public static final int HEAVY = PlatformService.getAnimationId("jumpHeavy");
        public static final int PISTOL = PlatformService.getAnimationId("jumpPistol");
        public static final int SHIELD = PlatformService.getAnimationId("jumpShield");
        public static final int KNIFE = PlatformService.getAnimationId("jumpKnife");
        public static final int KNIFE_SHIELD = PlatformService.getAnimationId("jumpKnifeShield");
        public static final int JUMP_START = PlatformService.getAnimationId("jumpStart");
        public static final int JUMP_LOOP = PlatformService.getAnimationId("jumpLoop");
        public static final int JUMP_LAND = PlatformService.getAnimationId("jumpLand");
        public static final int ROLL_START = PlatformService.getAnimationId("rollStart");
        public static final int ROLL_LOOP = PlatformService.getAnimationId("rollLoop");
        public static final int ROLL_LAND = PlatformService.getAnimationId("rollLand");
        public static final int SLIDE = PlatformService.getAnimationId("slide");
    }

    /**
     * Names here are lowercase like the animation keys they look up; restart, for example, maps to
     * the animation "restart".
     */
    public static class pauseAnimConstants {
        public static final int enter = PlatformService.getAnimationId("enter");
        public static final int reopen = PlatformService.getAnimationId("reopen");
        public static final int resume = PlatformService.getAnimationId("resume");
        public static final int reverse = PlatformService.getAnimationId("reverse");
        public static final int hide = PlatformService.getAnimationId("hide");
        public static final int exit = PlatformService.getAnimationId("exit");
        public static final int countdown = PlatformService.getAnimationId("countdown");
        public static final int restart = PlatformService.getAnimationId("restart");
        public static final int musicOff = PlatformService.getAnimationId("musicOff");
        public static final int musicOn = PlatformService.getAnimationId("musicOn");
        public static final int soundOff = PlatformService.getAnimationId("soundOff");
        public static final int soundOn = PlatformService.getAnimationId("soundOn");
        public static final int vibrationOff = PlatformService.getAnimationId("vibrationOff");
        public static final int vibrationOn = PlatformService.getAnimationId("vibrationOn");
    }

    /**
     * HealthBar.showMode is PlatformService.getId of the map attribute "showHPBar".
     */
    public static class SHOW_HP_BAR {
        /**
         * These use getId rather than getAnimationId, the same call that turns the "showHPBar"
         * attribute into showMode, so the two compare with ==; an attribute "primary" matches
         * PRIMARY.
         */
        public static final int DEFAULT = PlatformService.getId("default");
        public static final int ON_SHOW = PlatformService.getId("onShow");
        public static final int PRIMARY = PlatformService.getId("primary");
        public static final int SECONDARY = PlatformService.getId("secondary");
    }

    /**
     * Sound types of SoundManager's table.
     */
    public static class SOUND {
        /**
         * Literal values rather than lookups, so they depend on the order of SoundManager's table,
         * not on any name.
         */
        public static final int CRACK = 162;
        public static final int LEVEL_EXIT = 163;
    }

    public static class CAM_SHAKE {
        /**
         * Literal 0, taken as the shake type when no other is asked for.
         */
        public static final int DEFAULT = 0;
    }
}
