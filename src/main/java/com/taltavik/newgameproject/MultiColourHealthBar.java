/*
 * Splits a health value into stacked bars of 100 points each. For a given current value it reports
 * the colour of the bar in front, the colour of the bar behind it, how full the front bar is and
 * how many bars remain. totalValue and frames must be set before any lookup of a non-negative
 * value; clear() drops the frames.
 */
package com.taltavik.newgameproject;

public class MultiColourHealthBar {
    public float totalValue;
    public HealthFrame[] frames;

    static {
        int[][] colors = new int[][]{
                new int [] {255,0,0},
                new int [] {7,121,234},
                new int [] {69,219,79},
                new int [] {255,240,10},
                new int [] {1,63,135},
                new int [] {51, 255, 204},
                new int [] {255, 127, 0},
                new int [] {102, 153, 255},
                new int [] {0, 153, 0},
                new int [] {255, 204, 0},
                new int [] {113, 0, 211},
                new int [] {255, 153, 255},
                new int [] {255, 153, 102},
                new int [] {51, 255, 102},
                new int [] {255, 255, 51},
                new int [] {255, 102, 255},
                new int [] {51, 153, 255},
                new int [] {255, 153, 51},
                new int [] {153, 51, 255}
        };
    }


    public void clear(){
        frames = null;
    }

    /**
     * A negative value, or an index past the last frame, gives 0 instead of indexing the array.
     */
    public int redAt(float value){
        if(value < 0) return 0;
        int frameIndex = getFrameIndex(value);
        if(frameIndex >= frames.length) return 0;
        return frames[frameIndex].getRed();
    }

    /**
     * Reads the frame after the current one, which is the bar showing behind; on the last frame
     * there is none, so 0 is returned.
     */
    public int nextRed(float value){
        if(value < 0) return 0;
        int frameIndex = getFrameIndex(value);
        if(frameIndex >= frames.length-1) return 0;
        return frames[frameIndex+1].getRed();
    }

    public int greenAt(float value){
        if(value < 0) return 0;
        int frameIndex = getFrameIndex(value);
        if(frameIndex >= frames.length) return 0;
        return frames[frameIndex].getGreen();
    }

    public int nextGreen(float value) {
        if(value < 0) return 0;
        int frameIndex = getFrameIndex(value);
        if(frameIndex >= frames.length-1) return 0;
        return frames[frameIndex+1].getGreen();
    }

    public int blueAt(float value){
        if(value < 0) return 0;

        int frameIndex = getFrameIndex(value);

        if(frameIndex >= frames.length) return 0;

        return frames[frameIndex].getBlue();

    }

    public int nextBlue(float value){
        if(value < 0) return 0;

        int frameIndex = getFrameIndex(value);

        if(frameIndex >= frames.length-1) return 0;


        return frames[frameIndex+1].getBlue();
    }

    public int alphaAt(float value){
        if(value < 0) return 0;
        return 255;
    }

    /**
     * Back alpha becomes 0 once the current frame is the last, so nothing is drawn behind the
     * final bar.
     */
    public int alphaUntilLast(float value){
        if(value < 0) return 0;
        if (getFrameIndex(value) >= frames.length - 1) return 0;
        return 255;
    }

    /**
     * Counts used 100-point chunks from the top. Example: totalValue 500 and value 350 give an
     * offset of 150 and index 1.
     */
    public int getFrameIndex(float value) {
        return (int) ((totalValue - value) / 100f);
    }

    /**
     * Counts the bars left, including the current one. Example: with 5 frames and index 1 the text
     * is "4".
     */
    public String getRemainingText(float value){
        if(value <=0){
            return "0";
        }
        int frameIndex = getFrameIndex(value);
        return (frames.length - frameIndex)+"";
    }

    /**
     * Uses the same indexing as getFrameIndex(), then divides the remainder within the chunk by
     * that frame's own length. Example: offset 150 leaves 50, and with length 100 the ratio is
     * 0.5.
     */
    public float getFillRatio(float value) {
        if (value < 0) return 0f;

        float offset = totalValue - value;

        int frameIndex = (int) (offset / 100f);

        if (frameIndex >= frames.length) {
            return 0.0f;
        }

        float usedValue = offset % 100f;

        float ratio = 1.0f - usedValue / frames[frameIndex].getLength();

        return ratio;
    }


    /**
     * Front accessors delegate to the current-frame lookups and back accessors to the next-frame
     * lookups.
     */
    public int getFrontRed(float value) { return redAt(value); }

    public int getFrontGreen(float value) { return greenAt(value); }

    public int getFrontBlue(float value) { return blueAt(value); }

    public int getFrontAlpha(float value) { return alphaAt(value); }

    public int getBackRed(float value) { return nextRed(value); }

    public int getBackGreen(float value) { return nextGreen(value); }

    public int getBackBlue(float value) { return nextBlue(value); }

    public int getBackAlpha(float value) { return alphaUntilLast(value); }

    public String getBarCount(float value) { return getRemainingText(value); }

    /**
     * Non-static inner class, so creating a frame needs an enclosing bar instance.
     */
    public class HealthFrame {
        public int red, green, blue;
        public float length;

        public int getRed(){
            return red;
        }

        public int getGreen(){
            return green;
        }

        public int getBlue(){
            return blue;
        }

        public float getLength(){
            return length;
        }
    }


}
