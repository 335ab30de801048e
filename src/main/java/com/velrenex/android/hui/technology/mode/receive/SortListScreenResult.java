/*
 * Response wrapper whose data bundles several option lists for demand types, sort orders, order
 * types, statuses and expert symbols, each a list of ListScreeningEntity pairs.
 */
package com.velrenex.android.hui.technology.mode.receive;

import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;

import java.util.ArrayList;

public class SortListScreenResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public SortListScreenData data;

	public class SortListScreenData {

		/**
		 * Each list is read independently; one left null does not affect the others, so callers
		 * should check the list they use.
		 */
		public ArrayList<ListScreeningEntity> DemandType;
		public ArrayList<ListScreeningEntity> DemandListSort;
		public ArrayList<ListScreeningEntity> MyDemandListSort;
		public ArrayList<ListScreeningEntity> TopicListSort;
		public ArrayList<ListScreeningEntity> ExpertOutsideSymbol;
		public ArrayList<ListScreeningEntity> DemandOrderType;
		public ArrayList<ListScreeningEntity> DemandOrderStatus;
		public ArrayList<ListScreeningEntity> DemandStatus;
		public ArrayList<ListScreeningEntity> OrderListSort;
		public ArrayList<ListScreeningEntity> expertDemandOrderStatus;
		public ArrayList<ListScreeningEntity> bossDemandOrderStatus;

	}

}
