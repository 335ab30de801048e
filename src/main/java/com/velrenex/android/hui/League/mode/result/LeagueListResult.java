/*
 * Paged or filtered league list response whose data is a list of LeagueHomeResult.League rows.
 */
package com.velrenex.android.hui.League.mode.result;

import com.velrenex.android.base.BaseResult;

import java.util.ArrayList;

public class LeagueListResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public ArrayList<LeagueHomeResult.League> data;

}
