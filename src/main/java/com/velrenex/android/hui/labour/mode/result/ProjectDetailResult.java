/*
 * Response for a project detail page: the project info, share data, favourite flag, comments,
 * purchase flag and payment type. The info holds display text, images, contact and coordinates,
 * with a certification flag.
 */
package com.velrenex.android.hui.labour.mode.result;

import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.equipment.mode.Comment;
import com.velrenex.android.hui.labour.mode.ShareBean;

import java.util.ArrayList;

public class ProjectDetailResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public ProjectDetail data;

	/**
	 * Groups the project with the data about how the viewer can act on it.
	 */
	public class ProjectDetail {
		public ProjectDetailInfo info;
		/**
		 * Sharing content for this project, held in a ShareBean.
		 */
		public ShareBean share;
		public int is_favorite;// 是否收藏(1：是，0：否)
		/**
		 * Comments arrive with the detail, not from a separate page request.
		 */
		public ArrayList<Comment> comment;
		public int is_buying;// 是否显示购买(1：是，0：否)
		public int payment_type;// 支付方式(见下面注)，0：免费发布1：VIP用户免费发布 2：支付金币发布

		/**
		 * Display-ready fields; the trade and skill arrive as text, not codes.
		 */
		public class ProjectDetailInfo {
			public String info_title;// 项目名称desc
			public String member_real_name;// 联系人desc
			public String member_cell_phone;// 联系人手机号码desc
			public String info_desc;// 描述 desc
			public double lat;
			public double lng;
			/**
			 * A display string here, unlike the millisecond string sent when publishing.
			 */
			public String project_start_date;// 开工时间 desc
			public String id; // 用户项目信息id desc
			public String job_industry_text; // 项目工种descdesc
			public String job_skill_text;// 项目技能 desc
			public ArrayList<String> info_image;// 图片 desc
			public String location_text; // 项目所在地址desc
			public String job_worker_nums; // 招募人数desc
			public String job_fee_text;// 零工猪费用desc
			/**
			 * An int flag that lets the page show whether the poster is certified.
			 */
			public int is_account_certification;
		}
	}
}
