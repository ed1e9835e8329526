/*
 * shouldShow decides from the stored rated flag and the level number whether the screen is wanted.
 * onEnter loads the bitmaps and builds the two buttons that paint and pointerReleased rely on, so
 * it must run before either. A tap on a star sets rating; submit stores the rated flag, logs the
 * rating and closes, while close, the close button and Back only leave the screen.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.levels.Level;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.views.ViewGamePlayDressUp;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

/**
 * Asks for a rating of one to five stars after a won level. Game.rateMeConfig, from the remote
 * config value "rateMe", says after which levels: "5-even" is every even level from level 5 on,
 * "3-odd" every odd one from 3, "4-3" every third level from 4, and "6" every level from 6. Once
 * rated it is not asked again. With showFinalPopup the results screen shows its own popup after
 * this one closes.
 */
public class ScreenRateMe extends Screen {
    /**
     * Storage key holding "true" once a rating has been submitted.
     */
    public static final String RATED_KEY = "rateMeDone";
    public static final int STARS = 5;

    public boolean showFinalPopup;
    public int rating;
    public GUIObject submitButton;
    public GUIObject closeButton;

    public ScreenRateMe(int id, ViewGamePlayDressUp view) {
        super(id, view, "ScreenRateMe");
    }

    public static boolean shouldShow(Level level) {
        // With no level or a stored "true", no rule is even read.
        if (level == null || Boolean.parseBoolean(Storage.getValue(RATED_KEY, "false"))) {
            return false;
        }
        try {
            // "4-3" splits into first 4 and step "3"; the level at index 6 is number 7, and (7 -
            // 4) % 3 == 0, so the screen shows.
            String[] rule = Game.rateMeConfig.split("-");
            int first = Integer.parseInt(rule[0].trim());
            // Levels are numbered from 0; the rule counts them as the player does, from 1.
            int number = level.getNumber() + 1;
            if (number < first) {
                return false;
            }
            // A rule with no dash, such as "6", asks after every level from first on.
            if (rule.length < 2) {
                return true;
            }
            String step = rule[1].trim();
            if (step.equalsIgnoreCase("even")) {
                return number % 2 == 0;
            }
            if (step.equalsIgnoreCase("odd")) {
                return number % 2 == 1;
            }
            // A step that is not a number, or a step of 0, throws and lands in the catch below.
            return (number - first) % Integer.parseInt(step) == 0;
        } catch (Exception e) {
            // Any malformed rule, including an empty one or a missing config value, means the
            // screen is not shown.
            return false;
        }
    }

    @Override
    public void onEnter() {
        BitmapCacher.loadRateUsBitmaps();
        rating = 0;
        Bitmap base = BitmapCacher.rateUsBaseBitmap;
        float centerX = GameManager.screenWidth / 2f;
        // bottom is the lower edge of the base bitmap, which is drawn centred on the screen.
        float bottom = GameManager.screenHeight / 2f + base.getHeight() / 2f;
        // The two buttons sit a quarter of the base width left and right of centre, their bottoms
        // on the base's lower edge.
        submitButton = GUIObject.createButton(1, centerX - base.getWidth() / 4f, bottom - BitmapCacher.submitBitmap.getHeight(), new Bitmap[]{BitmapCacher.submitBitmap, BitmapCacher.submitPressedBitmap});
        closeButton = GUIObject.createButton(2, centerX + base.getWidth() / 4f, bottom - BitmapCacher.closeBitmap.getHeight(), new Bitmap[]{BitmapCacher.closeBitmap, BitmapCacher.closePressedBitmap});
        submitButton.setup();
        closeButton.setup();
    }

    public float getStarX(int index) {
        // STARS / 2 is 2 in integer division, so star index 2 is centred and the others are spaced
        // 1.1 star widths apart on each side.
        return GameManager.screenWidth / 2f + (index - STARS / 2) * BitmapCacher.reviewFullBitmap.getWidth() * 1.1f;
    }

    public float getStarY() {
        return GameManager.screenHeight / 2f;
    }

    @Override
    public void paint(PolygonSpriteBatch batch) {
        Bitmap base = BitmapCacher.rateUsBaseBitmap;
        Bitmap.drawBitmap(batch, base, GameManager.screenWidth / 2f - base.getWidth() / 2f, GameManager.screenHeight / 2f - base.getHeight() / 2f);
        for (int i = 0; i < STARS; i++) {
            // Stars with index below rating are drawn full: a rating of 3 fills indexes 0 to 2.
            Bitmap star = i < rating ? BitmapCacher.reviewFullBitmap : BitmapCacher.reviewEmptyBitmap;
            Bitmap.drawBitmap(batch, star, getStarX(i) - star.getWidth() / 2f, getStarY() - star.getHeight() / 2f);
        }
        submitButton.paint(batch);
        closeButton.paint(batch);
    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {
        Bitmap star = BitmapCacher.reviewFullBitmap;
        for (int i = 0; i < STARS; i++) {
            // Hits are tested against the full star bitmap's size for every star; with the 1.1
            // spacing no tap falls on two stars.
            if (Math.abs(x - getStarX(i)) < star.getWidth() / 2f && Math.abs(y - getStarY()) < star.getHeight() / 2f) {
                SoundManager.playSound(157, false);
                rating = i + 1;
            }
        }
        // Submit does nothing until a star has been chosen; the close button works at any time.
        if (submitButton.contains(x, y) && rating > 0) {
            SoundManager.playSound(157, false);
            submit();
        } else if (closeButton.contains(x, y)) {
            SoundManager.playSound(156, false);
            close();
        }
    }

    /**
     * The rating is recorded, and the question is not asked again.
     */
    public void submit() {
        Storage.save(RATED_KEY, "true");
        // The rated flag is saved before logging, so a failed analytics call still stops the
        // question from being asked again.
        try {
            DictionaryKeyValue parameters = new DictionaryKeyValue();
            parameters.put("rating", "" + rating);
            AnalyticsManager.logEvent("rate_me", parameters, false);
        } catch (Exception e) {
        }
        close();
    }

    public void close() {
        // The screen is left by pushing no screen; the final popup only follows when
        // showFinalPopup is set.
        ViewGamePlayDressUp.pushScreen(null);
        if (showFinalPopup) {
            ViewGamePlayDressUp.showPopupScreen(null);
        }
    }

    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    public void deallocate() {
    }
}
