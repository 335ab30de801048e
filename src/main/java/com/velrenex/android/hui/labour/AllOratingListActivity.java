/*
 * Shows every rating for one item as a paged, pull-to-refresh list, with the item picked by the
 * "id" and "info_type" extras of the starting Intent. initData reads those extras and asks for
 * page 1. serviceResult merges each page into mComments through showList, which builds the adapter
 * once and only notifies it after that. onRefresh and onLoadMore change mPage before they call
 * requestAllOrating, and a failed page rolls mPage back. A rating row shows an image grid only
 * when it has image URLs, and tapping an image opens PhotoViewActivity.
 */
package com.velrenex.android.hui.labour;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.velrenex.android.R;
import com.velrenex.android.activity.PhotoViewActivity;
import com.velrenex.android.base.MowenConstantValue;
import com.velrenex.android.hui.equipment.mode.Comment;
import com.velrenex.android.hui.labour.mode.result.CommentListResult;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.ui.UserGradeView;
import com.velrenex.android.ui.mlistv.XListView;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.ui.ImplantGridView;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.log.LogUtils;
import com.garsavik.view.annotation.ViewById;

import java.util.ArrayList;

/**
 *
 * 全部评价的页面
 *
 */
public class AllOratingListActivity extends TianTianBaseRequestUrlActivity implements
		XListView.IXListViewListener {

	/**
	 * 全部评价列表的MSGWHAT
	 */
	private static final int ALL_ORATING_LIST_MSGWHAT = 1;

	@ViewById(R.id.list_all_orating)
	private XListView mListXlv;//全部评价的控件

	private CommonAdapter<Comment> mCommentAdapter;//评价的适配器

	private ArrayList<Comment> mComments;//评价的数据源

	private int mPage = 1;//第几页
	private int mPageSize = MowenConstantValue.REFRESH_LOAD_DATA_DEFAULT_COUNT;//每页的条数

	private String myMessageId = ""; //传过来的id
	private String myInfoType = "";//传过来的info_type

	@Override
	public void serviceResult(Message msg) {
		// Only ALL_ORATING_LIST_MSGWHAT is handled. On success with mPage == 1 the old rows are
		// cleared before the new page is added, so a refresh replaces the list instead of adding
		// duplicates.
		switch (msg.what) {
		case ALL_ORATING_LIST_MSGWHAT:
			CommentListResult listResult = (CommentListResult) msg.obj;
			if(isNetRequestOK(listResult)){
				if(mPage==1){
					mComments.clear();
				}
				showList(listResult.data.list);
				mListXlv.onLoad(listResult.data.list);
			}else{
				// A failed load-more puts mPage back. For example, a failure on page 3 leaves
				// mPage at 2, so the next onLoadMore asks for page 3 again.
				if(mPage>1){
					mPage--;
				}
				mListXlv.onLoad();
			}
			break;

		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_all_orating_list;
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("全部评价");
	}

	@Override
	public void initView() {
		mListXlv.setXListViewListener(this);

	}

	@Override
	public void initData() {
		// The list must exist before the first request, because serviceResult clears it and
		// showList appends to it.
		mComments = new ArrayList<Comment>();
		//获取一个String类型的id值
		myMessageId = getIntent().getStringExtra("id");
         //获取一个String类型的info_type的值
		myInfoType = getIntent().getStringExtra("info_type");
		requestAllOrating();


	}

	private void requestAllOrating() {//请求数据
		// The request sends the value mPage holds at call time, so callers must set mPage first.
		param.put("page", this.mPage);//把页数传过去
		param.put("pagesize", this.mPageSize);//把每页的条数记载大小传过去
		param.put("info_type",myInfoType);//把哪一项的数值传过去
		param.put("id", myMessageId);//传一个id值过去
		sendPostHttpRequest("/index.php?m=Api&c=LabourOrder&a=commentList",
				CommentListResult.class, ALL_ORATING_LIST_MSGWHAT);
	}
	/**
	 * 显示数据
	 * 评价中的图片点击后进入大图浏览
	 */
	private void showList(ArrayList<Comment> mDatas) {

		mComments = GeneralUtil.addTempListData(mComments, mDatas);//把集合加入集合中

		// The adapter is built around mComments on the first successful page. Later pages only
		// call notifyDataSetChanged.
		if (mCommentAdapter == null) {
			mCommentAdapter = new CommonAdapter<Comment>(this, mComments, R.layout.item_all_orating) {//定义一个评价的适配器

				@Override
				public void convert(ViewHolder holder, Comment item, int position) {//重写适配器
					holder.setText(R.id.user_name, item.comment_member);
					// An empty comment hides its text view. Both branches set visibility, so the
					// row never keeps a state from an earlier item.
					if(!TextUtils.isEmpty(item.comment_content)) {

						holder.setViewVisible(R.id.user_commnet_content);

						holder.setText(R.id.user_commnet_content, item.comment_content);

					}else{

						holder.setViewGone(R.id.user_commnet_content);

					}
					holder.setText(R.id.add_time_tv, item.comment_date);//设置时间
					
					UserGradeView view = (UserGradeView) holder.getView(R.id.user_grade_view);
					view.setGradeNumber(item.comment_score);
					//设置图片显示数据
					ImplantGridView implantGridView = (ImplantGridView) holder.getView(R.id.image_list);//控件转换
					// A null or empty image list hides the grid. Otherwise the grid gets its own
					// adapter with one cell per URL.
					if(item.comment_image != null  && item.comment_image.size() != 0){
						GeneralUtil.setViewVisible(implantGridView);
						implantGridView.setAdapter(new CommonAdapter<String>(mContext, item.comment_image, R.layout.item_comment_image) {

							@Override
							public void convert(ViewHolder holder,
												String item, int position) {
								holder.setImageByUrl(R.id.comment_image,item);
								LogUtils.d("position == " +position+",item == "+item);
								holder.setItemClick(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										ArrayList<String> images = (ArrayList<String>) mDatas;
										Intent intent=new Intent(mContext,PhotoViewActivity.class);
										intent.putStringArrayListExtra("image_url_list_key", images);
										// position is the index of the tapped cell in this
										// comment's image grid, and the viewer uses it as the
										// picture to open on.
										intent.putExtra("CURRENT_POINT_KEY", position);
										mContext.startActivity(intent);
									}
								});
							}
						});
					}else{
						GeneralUtil.setViewGone(implantGridView);
					}
				}
			
			};
			mListXlv.setAdapter(mCommentAdapter);
		} else {
			mCommentAdapter.notifyDataSetChanged(); //更新数据
		}

	}
	

	@Override
	public void onRefresh() { //下拉刷新数据
		// With mPage set back to 1, serviceResult clears the old rows before it shows the new
		// first page.
		mPage=1;
		requestAllOrating();

	}

	@Override
	public void onLoadMore() { //上拉加载更多的新的数据
		// mPage is raised before the request. serviceResult lowers it again if the load fails.
		mPage++;
		requestAllOrating();

	}
	
}
