package com.taltavik.newgameproject.cooking;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

// This class is used to generate a burst of confetti animations.
public class BurstingConfettiGenerator {
    public static BurstingConfettiGenerator instance;

    // Arrays to store information about each confetti area
    public Point[] positions;
    public float  [] speedX;
    public float  [] speedY;
    public float  [] lifetimes;
    public int    [] burstCounts;
    public FrameAnimation[] frames;
    public GameObject [] gameObjects;

    // Arrays to track the state of each confetti area
    public boolean[] active;
    public Timer[] timers;

    public boolean running;

    /**
     * initialize() must run first, because createCallbacks() walks the frames array it fills. A
     * burstLimit of -1 means areas repeat without end.
     */
    public BurstingConfettiGenerator() {
        // Call the initialize() method to set up the confetti animations
        initialize();
        createCallbacks();

        // Initialize the burst limit to -1 to indicate that there is no limit
        burstLimit = -1;
    }

    /**
     * The next getInstance() builds a fresh generator after this.
     */
    public static void disposeInstance() {
        if (instance != null) {
            instance.dispose();
        }
        instance = null;
    }

    public static BurstingConfettiGenerator getInstance() {
        // If the instance has not been created yet, create it
        if (instance == null) {
            instance = new BurstingConfettiGenerator();
        }
        return instance;
    }

    /**
     * There are 20 confetti areas, five in each screen quadrant, kept 20 pixels from the edges.
     * With a screen width of 800, left areas get x between 20 and 400, and right ones between 400
     * and 780.
     */
    public final void initialize() {
        // Create the arrays to store information about each confetti area
        positions = new Point[20];
        speedY = new float[20];
        speedX = new float[20];
        lifetimes = new float[20];
        burstCounts = new int[20];
        frames = new FrameAnimation[20];
        active = new boolean[20];
        timers =new Timer[20];


        // Loop through each confetti area
        for (int i = 0; i < 20; i++) {
            // Initialize the burst count to 0 for the
            // current area
            burstCounts[i] = 0;
            positions[i] = new Point ();
            frames[i] = new FrameAnimation(null);
            // A random 1 to 5 start delay staggers the first burst of each area.
            timers[i] = new Timer(PlatformService.randomFloat(1.0f,5.0f));
            setRandomAnimation(i);
        }

        for (int i = 0; i < 5; i++) {
            // Initialize the top-left quadrant
            positions[i].x = PlatformService.randomInt(20, GameManager.screenWidth / 2);
            positions[i].y = PlatformService.randomInt(20, GameManager.screenHeight / 2);
        }

        for (int i = 5; i < 10; i++) {
            // Initialize the top-right quadrant
            positions[i].x = PlatformService.randomInt(GameManager.screenWidth / 2, GameManager.screenWidth - 20);
            positions[i].y = PlatformService.randomInt(20, GameManager.screenHeight / 2);
        }

        for (int i = 10; i < 15; i++) {
            // Initialize the bottom-left quadrant
            positions[i].x = PlatformService.randomInt(20, GameManager.screenWidth / 2);
            positions[i].y = PlatformService.randomInt(GameManager.screenHeight / 2, GameManager.screenHeight - 20);
        }

        for (int i = 15; i < 20; i++) {
            // Initialize the bottom-right quadrant
            positions[i].x = PlatformService.randomInt(GameManager.screenWidth / 2, GameManager.screenWidth - 20);
            positions[i].y = PlatformService.randomInt(GameManager.screenHeight / 2, GameManager.screenHeight - 20);
        }
    }

    public void update() {
        if (running) {
            for (int i = 0; i < 20; i++) {
                // Update the animation frames

                if (timers[i].update()) {
                    startBurst(i);
                    timers[i].deactivate();
                }
                if (active[i]) {
                    this.frames[i].update();
                }
            }
        }

    }

    public void draw(PolygonSpriteBatch polygonSpriteBatch) {
        // Loop through each confetti area
        if (running) {
            for (int i = 0; i < 20; i++) {
                if (active[i]) {
                    // Calculate the position of the confetti animation
                    float drawX = positions[i].x - this.frames[i].getFrameWidth() / 2;
                    float drawY = positions[i].y - this.frames[i].getFrameHeight() / 2;
                    // Draw the confetti animation at the calculated position
                    Bitmap.draw(polygonSpriteBatch, this.frames[i].bitmaps[this.frames[i].currentAnimation][this.frames[i].currentFrame], drawX, drawY, this.frames[i].getFrameWidth() / 2, this.frames[i].getFrameHeight() / 2, 2.0f, 2.0f, 0.0f, 255, 255, 255, 255);
                }

            }
        }



    }
    /**Starts a new burst of confetti*/
        public void startBurst(int idx) {
            // Turn on the confetti animation
            active[idx] = true;
            // Start the animation at the first frame
            frames[idx].setAnimation(0, true,1);

        }

    public final void createCallbacks() {
        for (int i = 0; i < frames.length; i++) {
            final int finalI = i;
            // Each area's frame animation reports completion to its own callback object, which
            // keeps the area index in idx.
            GameObject callback = new GameObject(-1) {
                public int idx = finalI;
                @Override
                public void updatePhysics() {

                }

                @Override
                public void render(PolygonSpriteBatch polygonSpriteBatch, Point cameraOffset) {

                }

                @Override
                public void spawnAtPlayerX() {

                }

                @Override
                public void animationEvent(int _animID, float _frameNum, String _eventName) {

                }

                @Override
                public void animationStateComplete(int animID) {

                    // The count rises once per finished burst. With a limit of 3, the first two
                    // completions restart the burst and the third deactivates the area, so three
                    // bursts play in all.
                    burstCounts[idx]++;
                    if (burstLimit == -1) {
                        startBurst(idx);
                    } else {
                        // Check if the burst limit has not been reached yet
                        if (burstCounts[idx] < burstLimit) {
                            startBurst(idx);
                        } else {

                            // If the burst limit has been reached, deactivate the area
                            active[idx] = false;
                        }
                    }

                }    @Override
                public void onPostUpdate() {

                }
            };

            frames[i].gameObject = callback;
        }
    }




    public int burstLimit;


    /**
     * 0 and 1 pick confetti sets 1 and 2; any other value picks set 3.
     */
    public final void setRandomAnimation(int i) {
        int randomIndex = PlatformService.random(3);
        if (randomIndex == 0) {
            frames[i].addFrames(BitmapCacher.confettiFrames1,1500);
        } else if (randomIndex == 1) {
            frames[i].addFrames(BitmapCacher.confettiFrames2,1500);
        } else {
            frames[i].addFrames(BitmapCacher.confettiFrames3,1500);
        }
    }

    /**
     * areaIndex is not used; the limit applies to every area.
     */
    public void setBurstLimit(int areaIndex, int limit) {


        this.burstLimit = limit;
    }

    /**
     * Turning on re-activates every timer, so each area gets another delayed first burst. Turning
     * off only stops update() and draw(); the timers keep their state.
     */
    public void setRunning(boolean running) {

        this.running = running;

        if (this.running) {
            for (int i = 0; i < 20; i++) {
                timers[i].activate();
            }
        }
    }

    /**
     * running is cleared so update() and draw() skip the arrays nulled here.
     */
    public void dispose()  {
         if (positions != null) {
             for (int i = 0; i < positions.length; i++) {
                 positions[i] = null;
             }
         }
         positions = null;

         if (speedX != null) {
             speedX = null;
         }
         if (speedY != null) {
             speedY = null;
         }

         if (lifetimes != null) {
             lifetimes = null;
         }
         if (frames != null) {
             for (int i = 0; i < frames.length; i++) {
                 frames[i] = null;
             }
         }
         frames = null;
         if (gameObjects != null) {
             gameObjects = null;
         }
         running = false;
     }


    public static void clear() {
        disposeInstance();
    }

    public void paint(PolygonSpriteBatch polygonSpriteBatch) {
        draw(polygonSpriteBatch);
    }

    public void configure(int areaIndex, int limit) {
        setBurstLimit(areaIndex, limit);
    }

    public void setActive(boolean active) {
        running = active;
    }

    public void start(int areaIndex, int limit) {
        setBurstLimit(areaIndex, limit);
        running = true;
    }
}
