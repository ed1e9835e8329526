/*
 * Loads cooking data from bundled JSON into static lists: container definitions, food definitions,
 * and a map from dish name to ingredient names. initLists must run before loadAll, because the
 * parse methods append to foods and containers without creating them; loadFoodData recreates only
 * the dish map. Lookups scan the lists linearly and return null when nothing matches.
 */
package com.taltavik.newgameproject.cooking;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.newgameproject.AssetsBundleManager;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

public class CookingJsonInfo {

    public static DictionaryKeyValue<String, ArrayList<String>> dishIngredients;

    /**
     * Calling this again empties both lists, since it replaces them.
     */
    public static void initLists() {
        foods = new ArrayList<>();
        containers = new ArrayList<>();
    }

    public static void loadAll() {
        loadFoodData();
        loadContainers();
    }

    public static ArrayList<FoodInfo> foods;
    public static ArrayList<ContainerInfo> containers;

    public static void loadContainers() {
        parseContainers("jsonFiles/containers.json");
    }

    public static void loadFoodData() {
        dishIngredients = new DictionaryKeyValue<>();
        parseFoods("jsonFiles/food.json");
    }

    public static void parseContainers(String path) {
        JsonValue containersRoot = new JsonReader().parse(AssetsBundleManager.getBundleFile(path));
        JsonValue containers = containersRoot.get("containers");
        int size = containers.size;
        for (int i = 0; i < size; i++) {
            JsonValue containerNode = containers.get(i);
            ContainerInfo containerInfo = new ContainerInfo(containerNode);
            // ContainerInfo equality compares only containerName, so the first container with a
            // given name is kept.
            if (!CookingJsonInfo.containers.contains(containerInfo)) {
                CookingJsonInfo.containers.add(containerInfo);
            }
        }
    }


    /**
     * Exact, case-sensitive match on containerName; null when no container is loaded under that
     * name.
     */
    public static ContainerInfo findContainer(String containerId) {
        for (int i = 0; i < containers.size(); i++) {
            if (containers.get(i).containerName.equals(containerId)) {
                return containers.get(i);
            }
        }
        return null;
    }


    public static FoodInfo findFood(String sectionId) {
        for (int i = 0; i < foods.size(); i++) {
            if (foods.get(i).name.equals(sectionId)) {
                return foods.get(i);
            }
        }
        return null;
    }

    public static void parseFoods(String path) {
        JsonValue foodsRoot = new JsonReader().parse(AssetsBundleManager.getBundleFile(path));
        JsonValue ingredients = foodsRoot.get("allIngredients");
        int ingredientsCount = ingredients.size;
        for (int i = 0; i < ingredientsCount; i++) {
            JsonValue foodNode = ingredients.get(i);
            FoodInfo foodInfo = new FoodInfo(foodNode);
            // Food entries already present by equals are skipped, so repeated loads keep the first
            // copy.
            if (!foods.contains(foodInfo)) {
                foods.add(foodInfo);
            }
        }

        JsonValue dishes = foodsRoot.get("dishes");
        int dishCount = dishes.size;
        for (int i = 0; i < dishCount; i++) {
            JsonValue dishNode = dishes.get(i);
            // Dish names are trimmed and the first dish with a given name wins; ingredient names
            // are the keys of the child entries, taken untrimmed.
            String dishName = dishNode.name.trim();
            if (!dishIngredients.containsKey(dishName)) {
                JsonValue dishIngredientNodes = dishNode.get("ingredients");
                int count = dishIngredientNodes.size;
                ArrayList<String> ingredientStrings = new ArrayList<>(count);
                for (int j = 0; j < count; j++) {
                    ingredientStrings.add(dishIngredientNodes.get(j).name);
                }
                dishIngredients.put(dishName, ingredientStrings);
            }

        }

    }

    /**
     * Same lookup as findFood, null when the name is unknown.
     */
    public static FoodInfo getFoodInfo(String name) {
        return findFood(name);
    }
}
