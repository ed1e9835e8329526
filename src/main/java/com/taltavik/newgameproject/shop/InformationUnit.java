/*
 * Keeps one upgrade step's cost and two build durations. In demo builds it fills an empty index-1
 * cost from netValue's index 0, zeroes index 0 and zeroes both durations.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.newgameproject.Game;

/**
 * Cost and build-duration data for one upgrade step of a shop item.
 *
 * <p>Provides the discounted cost per currency and the build duration.
 */
public class InformationUnit {

   public long primaryDuration;
   public long secondaryDuration;
   public float discountPercent;
   public Cost cost;
   public String name;

   public InformationUnit(Cost baseCost, Cost netValue, Cost extraCost, String id, long available, long extra) {
      this.cost = new Cost(baseCost);
      Cost netValue1 = new Cost(netValue);
      if (Game.demoBuild) {
         if (cost.values[1] == 0)
            cost.values[1] = netValue.values[0];
         cost.values[0] = 0;


      }



      Cost netValue2 = new Cost(extraCost);

      this.name = id;

      this.primaryDuration = available;
      this.secondaryDuration = extra;
      if (Game.demoBuild) {
         this.primaryDuration = 0;
         this.secondaryDuration = 0;
      }

   }

   public String getName() {
      return this.name;
   }

   public float getDiscountedCost(int processingId) {
      // Subtracts discountPercent percent of the cost, e.g. cost 200 at 25 gives 150.
      return this.cost.getValue(processingId) - this.cost.getValue(processingId) * this.discountPercent / 100;
   }

   public long getDuration(int variable) {
      // Only 1 selects the primary duration; any other value gives the secondary.
      return variable == 1 ? this.primaryDuration : this.secondaryDuration;
   }
}
