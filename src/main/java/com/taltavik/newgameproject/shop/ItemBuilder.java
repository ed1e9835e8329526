/*
 * Keeps timed builds in memory and mirrors them in Storage under "buildQueue" as "|"-terminated
 * records. queueBuild adds a task, schedules a notification for timed builds and appends the
 * record. completeFinishedTasks removes tasks whose finish time has passed, deletes their records
 * and hands them to InformationCenter.applyUpgrade. restoreQueue rebuilds the list and the item
 * queue entries from storage, then completes whatever finished meanwhile. finishBuild sets a
 * task's finish time to now so the next completion pass picks it up.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.utilities.scheduledNotifications.NotificationManager;

/**
 * Background queue manager for timed item construction and upgrades.
 * Supports notification scheduling.
 */
public class ItemBuilder {

    /** Container used to persist and process background item tasks. */
    public static class BuildQueueTask {
        public String itemName;
        public int attribute;
        public long finishTime;
        public int stage;
        public int status;

        /**
         * Stored form in the build queue:
         * {@code "name:attribute:stage:finishTime:status"}.
         */
        @Override
        public String toString() {
            // The parsing constructor and removeTask read fields by these positions, so the order
            // must stay as it is.
            return itemName + ":" + attribute + ":" + stage + ":" + finishTime + ":" + status;
        }

        public BuildQueueTask(String itemName, int attribute, int stage, long finishTime, int status) {
            this.itemName = itemName;
            this.attribute = attribute;
            this.finishTime = finishTime;
            this.stage = stage;
            this.status = status;
        }

        /**
         * Expects all five fields in toString order.
         */
        public BuildQueueTask(String value) {
            String[] data = Utility.splitByString(value, ":");
            itemName = data[0];
            attribute = Integer.parseInt(data[1]);
            stage = Integer.parseInt(data[2]);
            finishTime = Long.parseLong(data[3]);
            status = Integer.parseInt(data[4]);
        }
    }

    public static ArrayList<BuildQueueTask> taskQueue;

    public static void initQueue() {
        taskQueue = new ArrayList<BuildQueueTask>();
    }

    public static void saveTask(BuildQueueTask task) {
        // Appends to the stored text rather than rewriting it, so the stored order matches
        // insertion order.
        String saved = Storage.load("buildQueue", "");
        saved = saved + task + "|";
        Storage.save("buildQueue", saved);
    }

    public static void restoreQueue() {
        taskQueue = new ArrayList<BuildQueueTask>();
        String saved = Storage.load("buildQueue", "");
        // Nothing saved leaves the queue empty.
        if (saved.length() < 1) return;
        String[] tasks = Utility.splitByString(saved, "\\|");
        for (int i = 0; i < tasks.length; i++) {
            BuildQueueTask task = new BuildQueueTask(tasks[i]);
            taskQueue.add(task);
            // The task's attribute field holds the level index, so this restores the "key|level"
            // entry.
            InformationCenter.addQueuedEntry(task.itemName, task.attribute);
        }
        // Finishes tasks whose time passed before this call.
        completeFinishedTasks();

    }

    public static void queueBuild(String itemName, int level_index, int attribute, long buildTime, int remoteId) {

        // A task with the same name and level already exists, so nothing is queued.
        if (isBuilding(itemName, level_index)) return;

        // Zero build time means no notification; otherwise the delay is cast to int for the
        // scheduler, and the notification id comes from the item name.
        if (buildTime != 0) {
            String message = "Your " + InformationCenter.getItemLabel(itemName) + " is ready to rock, come and join the battle.";
            Debug.print("BUILD SCHEDULED:::: " + buildTime);

            NotificationManager.scheduleNotification(PlatformService.getIdFromString(itemName), (int) buildTime, "Alpha Guns 2", message);
        }

        Debug.print("Started Building " + itemName + " attribute " + attribute + " with build time " + buildTime);
        long finishTime = PlatformService.currentTimeMillis() + buildTime;
        // Arguments land as attribute = level_index, stage = attribute and status = remoteId.
        BuildQueueTask task = new BuildQueueTask(itemName, level_index, attribute, finishTime, remoteId);
        taskQueue.add(task);

        saveTask(task);
    }

    public static void completeFinishedTasks() {
        for (int i = 0; i < taskQueue.size(); i++) {
            // The comparison is strict, so a task due exactly now waits for the next pass.
            if (taskQueue.get(i).finishTime < PlatformService.currentTimeMillis()) {

                BuildQueueTask task = taskQueue.get(i);
                taskQueue.removeAt(i);
                // Stepping back keeps the element moved into slot i from being skipped.
                i--;

                // The stored record is dropped before the upgrade applies.
                removeTask(task);
                InformationCenter.applyUpgrade(task.itemName, task.attribute, task.stage, task.status);

            }
        }
    }

    public static boolean isBuilding(String id, int processingId) {
        for (int i = 0; i < taskQueue.size(); i++) {
            BuildQueueTask task = taskQueue.get(i);
            // Matches on the name and the level held in attribute.
            if (task.itemName.equals(id) && task.attribute == processingId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cancels the notification, sets status 2 and sets finishTime to now; the stored record is
     * unchanged, and completion happens on a later completeFinishedTasks call.
     */
    public static void finishBuild(String id, int processingId) {
        for (int i = 0; i < taskQueue.size(); i++) {
            if (taskQueue.get(i).itemName.equals(id) && taskQueue.get(i).attribute == processingId) {
                NotificationManager.cancelNotification(PlatformService.getIdFromString(id));
                taskQueue.get(i).status = 2;
                taskQueue.get(i).finishTime = PlatformService.currentTimeMillis();
            }
        }
    }

    public static void removeTask(BuildQueueTask task) {
        String completeRecord = "";
        String saved = Storage.load("buildQueue", "");
        if (saved.length() < 1) return;
        String[] tasks = Utility.splitByString(saved, "\\|");
        // The sentinel index matches no record, so all records are kept when none fits; with
        // several matches, only the last is removed.
        int removeIndex = 99999999;
        for (int i = 0; i < tasks.length; i++) {
            String[] data = Utility.splitByString(tasks[i], ":");
            String name = data[0];
            int level_index = Integer.parseInt(data[1]);

            if (name.equals(task.itemName) && level_index == task.attribute) {
                removeIndex = i;
            }
        }
        for (int i = 0; i < tasks.length; i++) {
            if (i != removeIndex)
                completeRecord += tasks[i] + "|";
        }

        Storage.save("buildQueue", completeRecord);
    }
}
