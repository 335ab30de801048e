/*
 * Response for one page of favourites with page number and count. Each favourite carries both its
 * own id and the info_id of the saved item.
 */
package com.velrenex.android.hui.labour.mode.result;

import com.velrenex.android.base.BaseResult;

import java.util.ArrayList;

public class MyFavoritesResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public MyFavoritesData data;

	public class MyFavoritesData {
		public int page;
		
		public int count;
		
		public ArrayList<MyFavoritesInfo> list;

		public class MyFavoritesInfo {
			public String id;
			public String info_title;
			public int info_status;
			public String add_date;
			public String info_id;
			/**
			 * The numeric type picks the detail page; info_type_text is its display label.
			 */
			public int info_type;
			public String info_type_text;
		}
	}
}
