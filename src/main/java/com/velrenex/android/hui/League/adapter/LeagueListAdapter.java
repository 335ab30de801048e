/*
 * Binds league entries to item_equipment_list rows, showing title, certificate type, salary,
 * location and member name. It also marks each row with a certified or uncertified icon.
 * CommonAdapter supplies the row holder and calls convert for each position.
 */
package com.velrenex.android.hui.League.adapter;

import android.content.Context;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.League.mode.result.LeagueHomeResult;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;

import java.util.List;

/**
 * 列表适配器
 */
public class LeagueListAdapter extends CommonAdapter<LeagueHomeResult.League>{

	public LeagueListAdapter(Context context,
			List<LeagueHomeResult.League> mDatas) {
		super(context, mDatas, R.layout.item_equipment_list);
	}

	@Override
	public void convert(ViewHolder holder, LeagueHomeResult.League item, int position) {
		holder.setText(R.id.main_device, item.league_title);
		holder.setText(R.id.desc_tv, "证书类别："+item.league_cert_type_text);
		holder.setText(R.id.price_tv, item.league_salary_text);
		holder.setText(R.id.location_tv, item.league_location_text);
		holder.setText(R.id.name_tv, item.league_member_name);
		
		// The location text view's left, top, right and bottom drawables are all cleared so the
		// shared layout shows the location as plain text.
		TextView tv = holder.getView(R.id.location_tv);
		tv.setCompoundDrawables(null, null, null, null);
		
		// Exactly 0 shows the uncertified icon, and any other value shows the certified one.
		if(item.is_certification==0){
			holder.setBackgroundResource(R.id.certification_iv, R.drawable.list_uncertification_icon);
		}else{
			holder.setBackgroundResource(R.id.certification_iv, R.drawable.list_certificationed_icon);
		}
	}
	
}
