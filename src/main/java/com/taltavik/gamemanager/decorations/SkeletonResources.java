/*
 * Loads a skeleton's texture atlas and skeleton data from a folder and indexes the custom events
 * embedded in its animations. loadSkeleton reads the folder's skeleton.atlas and then
 * skeleton.json or skeleton.skel through AssetsBundleManager. parseEvents walks every animation,
 * turns marked entries into SpineEventData stored under numeric keys, and writes each key back
 * into its entry, while eventIndicesByType lists event ids by playback rule. dispose releases the
 * atlas.
 */
package com.taltavik.gamemanager.decorations;

import b.c.a.o;
import b.c.a.q;
import b.c.a.r;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

import com.taltavik.debug.Debug;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.AssetsBundleManager;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineEventData;

public class SkeletonResources {

    public q skeletonData;

    public TextureAtlas atlas;
    public String basePath;
    /**
     * Key 1 maps to ids of events marked stopOnAnimChange and key 2 to those marked
     * continuePlaying.
     */
    public DictionaryKeyValue<Integer, int[]> eventIndicesByType;

    /**
     * Keys are the indices from 2000 upward that parseEvents assigns.
     */
    public DictionaryKeyValue<Float, SpineEventData> eventsByTime;



    public SkeletonResources(final String file, final float scale) {
        loadSkeleton(file, scale, false);
    }

    public SkeletonResources(final String file, final float scale, boolean isJson) {
        loadSkeleton(file, scale, isJson);
    }

    public final void loadSkeleton(String file, float scale, boolean isJson) {

        // A trailing slash is added so base becomes the folder followed by skeleton.
        if (!file.endsWith("/")) {
            file += "/";
        }

        // A zero scale is only reported; loading still continues.
        if (scale == 0) {
            GameError.report("Scale is 0 for skeleton :" + file, 1);
        }

        final String base = file + "skeleton";

        atlas = Bitmap.loadAtlas(base + ".atlas");
        // Any base path containing GameObjects notifies Bitmap once its atlas is loaded.
        if (base.contains("GameObjects")) {
            Bitmap.onGameObjectsAtlasLoaded();
        }

        if (isJson) {
            r jsonReader = new r(atlas);
            jsonReader.setScale(scale);
            // When requestBundle returns true the method returns early, leaving skeletonData
            // unchanged and skipping event parsing and setBasePath.
            if (AssetsBundleManager.requestBundle(base + ".json"))
                return;
            skeletonData = jsonReader.a(AssetsBundleManager.getBundleFile(base + ".json"));
        } else {
            o skeletonBinary = new o(atlas);
            skeletonBinary.setScale(scale);
            if (AssetsBundleManager.requestBundle(base + ".skel"))
                return;
            skeletonData = skeletonBinary.a(AssetsBundleManager.getBundleFile(base + ".skel"));
            String baseLowerCase = base.toLowerCase();
            // Only bases whose lower-cased path contains one of these substrings get the extra k()
            // call.
            if (baseLowerCase.contains("vfx") || baseLowerCase.contains("bullets") || baseLowerCase.contains("splashscreen") || baseLowerCase.contains("story") || baseLowerCase.contains("semibosses/crawlerboss") || baseLowerCase.contains("zodiacboss") || baseLowerCase.contains("hud/wave")) {
                skeletonData.k();
            }
        }
        // Events are parsed before basePath is set, so parseEvents receives base directly.
        parseEvents(base);
        setBasePath(base);
    }

    public SkeletonResources(TextureAtlas atlas, q skeletonData) {
        this.atlas = atlas;
        this.skeletonData = skeletonData;
        parseEvents(basePath);
    }

    public SkeletonResources() {
    }

    public final void parseEvents(String base) {
        int[] interrupt = new int[0];
        int[] retrigger = new int[0];

        eventIndicesByType = new DictionaryKeyValue<>();
        eventsByTime = new DictionaryKeyValue<>();

        // One counter spans all animations, so each stored event gets a distinct key: the first
        // 2000, the next 2001, and so on. Values from 2000 up cannot equal the 555, 556 or 620
        // markers tested below.
        float uniqueIndex = 2000;


        Array allAnimations = skeletonData.a();
        for (int j = 0; j < allAnimations.size; j++) {
            b.c.a.a_2 animation = (b.c.a.a_2) allAnimations.get(j);
            Array timelines = animation.c();

            for (int l = 0; l < timelines.size; l++) {

                // Only timelines of type f_2 are scanned, and each entry takes the first branch
                // that matches: trailEffect text wins over every marker, and the a() markers 555
                // and 556 are checked before the b() markers 6000 and 6001.
                if (timelines.get(l) instanceof b.c.a.a_2.f_2) {
                    b.c.a.a_2.f_2 twn = (b.c.a.a_2.f_2) timelines.get(l);
                    for (int m = 0; m < twn.c().length; m++) {
                        b.c.a.h temp = twn.c()[m];

                        if (temp.c().contains("trailEffect")) {
                            //ignore this event from Spine
                        } else if (temp.a() == 555f) {
                            // Pipe-separated fields; a null from parseEvent skips the entry
                            // without using up an index.
                            String[] data = Utility.splitByDelimiter(temp.c(), "|");

                            SpineEventData event = SpineEventData.parseEvent(data, base, animation);

                            if (event == null) {
                                continue;
                            }

                            // For eventType -1 the third field picks the list: stopOnAnimChange
                            // appends the id to interrupt, continuePlaying to retrigger, and any
                            // other name to neither.
                            if (event.eventType == -1) {
                                int i = eventTypeOf(data[2].trim());
                                if (i == 1) {
                                    interrupt = Utility.resizeIntArray(interrupt, 1);
                                    interrupt[interrupt.length - 1] = event.eventId;
                                } else if (i == 2) {
                                    retrigger = Utility.resizeIntArray(retrigger, 1);
                                    retrigger[retrigger.length - 1] = event.eventId;
                                }
                            }

                            //put all data according to syntax specified
                            eventsByTime.put(uniqueIndex, event);

                            //change time to unique index
                            temp.a(uniqueIndex);

                            //increment by 1 for new
                            uniqueIndex++;

                        } else if (temp.a() == 556f) {
                            // A 556 entry is parsed as one whole string rather than as split
                            // fields.
                            SpineEventData data = SpineEventData.fromString(temp.c().trim());
                            if (data == null) {
                                continue;
                            }

                            //put all data according to syntax specified
                            eventsByTime.put(uniqueIndex, data);

                            //change time to unique index
                            temp.a(uniqueIndex);

                            //increment next to new
                            uniqueIndex++;

                        } else if (temp.b() == 6000) { //Particle Start event
                            String fxClipData = temp.c().trim();
                            Debug.print("parsing: particle start event: " + fxClipData + ", anim: " + animation + ", path: " + base);
                            SpineEventData data = SpineEventData.parseParticleStartEvent(Utility.splitByString(fxClipData, ","),
                                    base,
                                    animation,
                                    skeletonData.h());
                            if (data == null) {
                                continue;
                            }


                            //put all data according to syntax specified
                            eventsByTime.put(uniqueIndex, data);

                            //change time to unique index
                            temp.a(uniqueIndex);

                            //increment next to new
                            uniqueIndex++;

                        } else if (temp.b() == 6001) {
                            String fxClipData = temp.c().trim();
                            // 6001 entries hold plain comma-separated values.
                            SpineEventData data = SpineEventData.fromCommaValues(Utility.splitByString(fxClipData, ","));
                            if (data == null) {
                                continue;
                            }


                            //put all data according to syntax specified
                            eventsByTime.put(uniqueIndex, data);

                            //change time to unique index
                            temp.a(uniqueIndex);

                            //increment next to new
                            uniqueIndex++;
                        } else if (temp.a() == 620f) {
                            String stateElements = temp.c().trim();
                            // 620 entries hold dash-separated values.
                            String[] data = Utility.splitByString(stateElements, "-");
                            SpineEventData event = SpineEventData.fromDashValues(data);
                            if (event == null) {
                                continue;
                            }
                            eventsByTime.put(uniqueIndex, event);
                            temp.a(uniqueIndex);
                            uniqueIndex++;
                        }
                    }
                }
            }
        }

        // Both keys are stored even when their arrays are empty, so lookups for 1 and 2 always
        // find an array.
        eventIndicesByType.put(1, interrupt);
        eventIndicesByType.put(2, retrigger);
    }

    /**
     * Exact, case-sensitive match; any other name yields -1.
     */
    public final int eventTypeOf(String name) {
        if (name.equals("stopOnAnimChange")) {
            return 1;
        } else if (name.equals("continuePlaying")) {
            return 2;
        }
        return -1;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    /**
     * Only the atlas is disposed; skeletonData is dropped and the event maps are kept.
     */
    public void dispose() {
        if (atlas != null) {
            atlas.dispose();
        }
        atlas = null;
        skeletonData = null;
    }
}
