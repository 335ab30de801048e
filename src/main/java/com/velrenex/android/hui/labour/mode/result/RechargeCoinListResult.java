/*
 * Carries the coin recharge packages as a list under data.meal, each with a name, a description
 * and a coin amount kept as a string, all as public fields of non-static inner classes.
 */
package com.velrenex.android.hui.labour.mode.result;

import com.velrenex.android.base.BaseResult;

import java.util.ArrayList;

public class RechargeCoinListResult extends BaseResult{
    private static final long serialVersionUID = 1L;
    public RechargeCoinList data;
    public class RechargeCoinList{
        public ArrayList<Meal> meal;
    }
    public class Meal{
        public String meal_desc;
        public String meal_name;
        public String meal_coin;
    }
}
