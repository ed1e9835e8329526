/*
 * Holds one wearable item built from a JSON entry: its tags, colour, flags, image paths per skin
 * tone, slots to clear and vfx list. Purchase state is read from Storage under the key
 * "<type>_<name>_purchased" and forced to true when the cost is 0. Bitmaps are loaded per slot on
 * demand into a light or dark array through loadBitmap and released by disposeBitmaps. An entry
 * named "default" of type TOP or BOTTOM registers itself as the ApparelManager default.
 * discountedCost scales the item's points by how many of the given tags it shares.
 */
package com.taltavik.newgameproject.dressUp;

import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Storage;

public class Apparel implements AnimationEventListener {
    public enum Type {
        TOP,BOTTOM,DRESS,COAT,HAIRSTYLE,LIPS,SHOE,HAT,NECKLACE,GLASSES,BAG,BRACELET,EARRINGS,GLOVES,BELT
    }
    public Type type;
    public String name;
    public String displayName;
    public int cost, points;
    public TagData[] tags;
    public String colour;
    
    public boolean hasHeel;
    public boolean isHandbag;
    
    public String[] images;
    public String[] imagePaths, attachmentPaths;
    public String[] images_light;
    public String[] images_medium;
    public String[] images_dark;
    
    public Bitmap[] bitmap_light;
    public Bitmap[] bitmap_dark;

    public String[] skinTones;

    public String[] removedSlotNames;
    public String[] removedSlotImages;
    public String[] slotNames, slotValues;
    public boolean removable;
    public boolean purchased;
    
    public ArrayList<ApparelVFXData> vfxList;

    
    public Apparel(JsonValue json, Type type, String[] skins) {
        this.type = type;
        this.name = json.name();
        this.displayName = json.getString("displayName");
        // cost and points are stored as strings in the JSON. A non-numeric value throws
        // NumberFormatException.
        this.cost = Integer.parseInt(json.getString("cost"));
        this.points = Integer.parseInt(json.getString("points"));
        
        // Tags:
        JsonValue tagsArray = json.get("tags");
        tags = new TagData[tagsArray.size];
        for(int i = 0; i < tagsArray.size; i++) {
            JsonValue tag = tagsArray.get(i);
            tags[i] = new TagData();
            tags[i].name = tag.asString();
        }
        // Colour:
        if(json.has("colour")) {
            colour = json.get("colour").asString();
        }

        if(json.has("hasHeel")) {
            hasHeel = Boolean.parseBoolean(json.get("hasHeel").asString());
        }
        // A missing "removable" key reads as "false".
        removable = Boolean.parseBoolean(json.getString("removable", "false"));
        if(json.has("isHandbag")) {
            isHandbag = Boolean.parseBoolean(json.get("isHandbag").asString());
        }

        // Images:
        JsonValue imagesArray = json.get("images");
        images = new String[imagesArray.size];
        // imagePaths and attachmentPaths point to the same array as images, so a write through one
        // shows in all three.
        imagePaths = attachmentPaths = images;
        images_light = new String[imagesArray.size];
        images_medium = new String[imagesArray.size];
        images_dark = new String[imagesArray.size];
        
        
        // Bitmaps:
        this.bitmap_light = new Bitmap[imagesArray.size];
        this.bitmap_dark = new Bitmap[imagesArray.size];
        
        skinTones = skins;
        
        JsonValue mediumImagesArray = json.get("images_brown");
        JsonValue darkImagesArray = json.get("images_black");

        for(int i = 0; i < imagesArray.size; i++) {
            // images[i] holds the JSON child's key, which is the slot name, and images_light[i]
            // holds its value under the apparel folder. For example, {"torso":"top1.png"} gives
            // "torso" and Images\Character\Apparel\top1.png. The medium and dark entries are
            // looked up by the same key in images_brown and images_black, and missing ones stay
            // null.
            images[i] = imagesArray.get(i).name;
            images_light[i] = "Images\\Character\\Apparel\\" +imagesArray.get(i).asString();
            if (darkImagesArray != null) {
                JsonValue slotObject = darkImagesArray.get(images[i]);
                if (slotObject != null) {
                    String imgPath = slotObject.asString();
                    images_dark[i] = "Images\\Character\\Apparel\\" + imgPath;
                }
            }
            if (mediumImagesArray != null) {
                JsonValue slotObject = mediumImagesArray.get(images[i]);
                if (slotObject != null) {
                    String imgPath = slotObject.asString();
                    images_medium[i] = "Images\\Character\\Apparel\\" + imgPath;
                }
            }
        }
        
        // Slots to null:
        JsonValue slotsArray = json.get("slotsToNull");
        if(slotsArray != null) {
            removedSlotNames = new String[slotsArray.size];
            removedSlotImages = new String[slotsArray.size];
            for(int i = 0; i < slotsArray.size; i++) {
                removedSlotNames[i] = slotsArray.get(i).name();
                removedSlotImages[i] = slotsArray.get(i).asString();
            }
            // slotNames and slotValues alias the removed-slot arrays. Without "slotsToNull", all
            // four stay null.
            slotNames = removedSlotNames;
            slotValues = removedSlotImages;
        }
        
        // Purchased:
        String saveKey = this.type+"_"+this.name+"_purchased";
        String isPurchased = Storage.getValue(saveKey, "false");
        purchased = Boolean.parseBoolean(isPurchased);
        
        // Free items count as purchased without anything being saved.
        if(this.cost == 0) {
            purchased = true;
        }
        
        this.vfxList= new ArrayList<ApparelVFXData>();
        if(json.has("vfx")) {
            JsonValue vfxArray = json.get("vfx");
            for (JsonValue slotData : vfxArray) {
                ApparelVFXData data = ApparelVFXData.parse((JsonValue) slotData);
                this.vfxList.add(data);
            }
        }
        
        // Default apparel:
        if(this.name.equals("default")) {
            if(this.type.equals(Type.TOP)) {
                ApparelManager.defaultTop = this;
            } else if(this.type.equals(Type.BOTTOM)) {
                ApparelManager.defaultBottom = this;
            } else if(this.type.equals(Type.SHOE)) {
            }
        }
    }
    
    /**
     * Takes the dark or medium path for those tones and falls back to the light path when that
     * tone has no image for the slot. isDark only chooses which cache array receives the bitmap
     * and is independent of tone.
     */
    public void loadBitmap(ApparelManager.SKIN_TONE tone, int slotIndex, boolean isDark) {
        String imageString = null;
        
        if (tone == ApparelManager.SKIN_TONE.DARK) {
            imageString = images_dark[slotIndex];
        } else if (tone == ApparelManager.SKIN_TONE.MEDIUM) {
            imageString = images_medium[slotIndex];
        }
        
       if (imageString == null) {
           imageString = images_light[slotIndex];
       }
        
        if(isDark) {
            this.bitmap_dark[slotIndex] = new Bitmap(imageString);
        } else {
            this.bitmap_light[slotIndex] = new Bitmap(imageString);
        }
    }
    
    @Override
    public String toString() {
        return this.type + " : " + this.displayName + " : " + this.points+ ": "+ TagData.arrayToString(this.tags);
    }
    
    /**
     * Disposes and nulls every entry of one array so that loadBitmap can fill it again.
     */
    public void disposeBitmaps(boolean isDark) {
        if(isDark) {
            for(int i = 0; i < this.bitmap_dark.length; i++) {
                if(this.bitmap_dark[i] != null) {
                    this.bitmap_dark[i].dispose();
                }
                this.bitmap_dark[i] = null;
            }
        } else {
            for(int i = 0; i < this.bitmap_light.length; i++) {
                if(this.bitmap_light[i] != null) {
                    this.bitmap_light[i].dispose();
                }
                this.bitmap_light[i] = null;
            }
        }
    }
    
    public Bitmap getBitmap(int slot, boolean isDark) {
        if(isDark) {
            return this.bitmap_dark[slot];
        } else {
            return this.bitmap_light[slot];
        }
    }
    
    /**
     * Same as getBitmap. The result is null for a slot whose bitmap was not loaded or was
     * disposed.
     */
    public Bitmap getRegion(int slot, boolean isDark) {
        return getBitmap(slot, isDark);
    }

    /**
     * A null, empty or "---" colour acts as no filter and matches every item.
     */
    public boolean matchesColour(String colour){
        if(colour == null|| colour.equals("") ||  colour.equals("---")) {
            return true;
        }
        if(colour.equals(this.colour)) {
            return true;
        }

        return false;
    }
    
    /**
     * Counts the given tags that appear among this item's tags. The break counts each given tag
     * once, but duplicates in the given array are counted again. Zero or one match gives half the
     * points, two give 70%, and three or more give the full points. For example, 25 points with
     * two matches gives (int)17.5 = 17.
     */
    public int discountedCost(TagData[] tags) {
        int count = 0;
        
        for(int i = 0; i < tags.length; i++) {
            for(int j = 0; j < this.tags.length; j++) {
                if(this.tags[j].name.equals(tags[i].name)) {
                    count++;
                    break;
                }
            }
        }
        
        if(count <= 1) {
            return (int)( 0.5f*this.points);
        } else if(count == 2) {
            return (int)(0.7f*this.points);
        }
        
        return this.points;
    }
    
    /**
     * Persists under the same key the constructor reads, so the purchase survives a reload.
     */
    public void markPurchased(){
        String key = this.type+"_"+this.name+"_purchased";
        Storage.saveValue(key, "true");
        purchased = true;
    }

    @Override
    public void onAnimationComplete(int id) {

    }

    @Override
    public void onAnimationStateChange(int id, int slot) {

    }
    @Override
    public void onAnimationEvent(int id, float actionId, String actionType) {

    }
}
