package com.taltavik.newgameproject.cooking;

import b.b.a.w.q;
import b.b.a.w.r;

import com.taltavik.newgameproject.AssetsBundleManager;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

public class CookingJsonInfo {

    public static DictionaryKeyValue<String, ArrayList<String>> dishIngredients;

    /**
     * Must run before loadAll(), since the parsers add to these lists.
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
        // dishIngredients is rebuilt on each load, but foods is not; repeats are skipped through
        // contains().
        dishIngredients = new DictionaryKeyValue<>();
        parseFoods("jsonFiles/food.json");
    }

    public static void parseContainers(String path) {
        r containersRoot = new q().a(AssetsBundleManager.getBundleFile(path));
        r containers = containersRoot.a("containers");
        int size = containers.j;
        for (int i = 0; i < size; i++) {
            r containerNode = containers.get(i);
            ContainerInfo containerInfo = new ContainerInfo(containerNode);
            // Containers with a repeated name are dropped; the first definition wins.
            if (!CookingJsonInfo.containers.contains(containerInfo)) {
                CookingJsonInfo.containers.add(containerInfo);
            }
        }
    }


    /**
     * Returns null for an unknown id. ContainerSlot uses the result without a null check.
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
        r foodsRoot = new q().a(AssetsBundleManager.getBundleFile(path));
        r ingredients = foodsRoot.a("allIngredients");
        int ingredientsCount = ingredients.j;
        for (int i = 0; i < ingredientsCount; i++) {
            r foodNode = ingredients.get(i);
            FoodInfo foodInfo = new FoodInfo(foodNode);
            if (!foods.contains(foodInfo)) {
                foods.add(foodInfo);
            }
        }

        r dishes = foodsRoot.a("dishes");
        int dishCount = dishes.j;
        for (int i = 0; i < dishCount; i++) {
            r dishNode = dishes.get(i);
            // Dish names are trimmed, so " Soup" and "Soup" share one key and the later one is
            // ignored. Ingredient names are stored untrimmed.
            String dishName = dishNode.e.trim();
            if (!dishIngredients.containsKey(dishName)) {
                r dishIngredientNodes = dishNode.a("ingredients");
                int count = dishIngredientNodes.j;
                ArrayList<String> ingredientStrings = new ArrayList<>(count);
                for (int j = 0; j < count; j++) {
                    ingredientStrings.add(dishIngredientNodes.get(j).e);
                }
                dishIngredients.put(dishName, ingredientStrings);
            }

        }

    }

    public static FoodInfo getFoodInfo(String name) {
        return findFood(name);
    }
}
