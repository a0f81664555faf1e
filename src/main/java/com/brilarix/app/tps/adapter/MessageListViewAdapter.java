/*
 * Shows bid-result messages as swipeable rows, each wrapping an inflated message_items view in a
 * SlideView. The row map's state code chooses which of four panels is visible: quote submitted,
 * lost, won or in progress. All rows share one field that holds the last opened SlideView, so
 * sliding another row open collapses it. A row's delete area opens a confirm dialog; confirming
 * deletes the message through MessageManagerDao by orderNumber and asks the MessageListFragment
 * singleton to refresh. packageSlide turns raw maps into the SlideItem list the adapter is built
 * from.
 */
package com.brilarix.app.tps.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilarix.app.tps.R;
import com.brilarix.app.tps.datebase.MessageManagerDao;
import com.brilarix.app.tps.fragment.MessageListFragment;
import com.brilarix.app.tps.fragment.MessageListFragment.SlideItem;
import com.brilarix.app.tps.util.ColorText;
import com.brilarix.app.tps.view.SlideView;
import com.brilarix.common.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息列表适配
 */
public class MessageListViewAdapter extends BaseAdapter {

	public final String stateSuccess1 = "恭喜您，";
	public final String stateSuccess2 = "竞价成功";
	public final String stateSuccess3 = "，抢到本次订单！稍后发送详情";
	public final String statecimmit1 = "→";
	public final String statecimmit2 = "订单报价提交成功，请耐心等待";
	public final String stateFail1 = "很遗憾，由于您的";
	public final String stateFail2 = "，未抢到本次订单。";
	public final String stateFail3 = "再接再厉，感谢你的支持。";
	
	private Context mContext;
	private List<SlideItem> slideItems;
	MessageManagerDao dao;
	/**
	 * The dialog and its two buttons are fields shared by all rows. Each tap on a delete area
	 * replaces them, so the button listeners act on the dialog opened most recently.
	 */
	private Dialog dialog;
	private Button commitBtn;
	private Button cancleBtn;
	Boolean isOnDelete=false;
	public MessageListViewAdapter(List<SlideItem> slideItems, Context mContext,
			int mScreen,SlideView mLastSlideViewWithStatusOn) {
		
		this.mContext = mContext;
		this.slideItems = slideItems;
		dao=new MessageManagerDao(mContext);
		this.mLastSlideViewWithStatusOn=mLastSlideViewWithStatusOn;
	}
	
	
	/**
	 * Set when a row reports status 2 (open) and collapsed when a different row slides, so opening
	 * a second row closes the first.
	 */
	SlideView mLastSlideViewWithStatusOn;

	@Override
	public int getCount() {

		return slideItems.size();
	}

	@Override
	public Object getItem(int position){

		return slideItems.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint({ "CutPasteId", "InflateParams" }) 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled views are SlideViews created below, so the cast holds for the views this
		// adapter hands out.
		SlideView slideView = (SlideView) convertView;
		ViewHolder holder;
		if(slideView==null){
			LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
			View itemView = layoutInflater.inflate(R.layout.message_items, null);
			slideView = new SlideView(mContext);
	        slideView.setContentView(itemView);
			holder=new ViewHolder(slideView);
			// The listener is attached once per created SlideView and reads the shared field, so
			// it stays correct after the view is recycled for another position.
			slideView.setOnSlideListener(new SlideView.IOnSlideListenerInterface() {
				
				@Override
				public void onSlide(View view, int status) {
					 if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {     
		                    mLastSlideViewWithStatusOn.shrink();     
		                }          
		                // 2：滑开状态
		                if (status == 2) {     
		                    mLastSlideViewWithStatusOn = (SlideView) view;     
		                }    
					
				}
			});
			slideView.setTag(holder);
		}else{
			holder=(ViewHolder)slideView.getTag();
		}
		
		// Stores the SlideView now showing this position in the fragment's static list entry. The
		// view is collapsed because a recycled view may still be open from the row it showed
		// before.
		SlideItem item = MessageListFragment.slideItems.get(position);
		item.slideView = slideView;
		item.slideView.shrink();
		final HashMap<String, Object> map=slideItems.get(position).messageList;
		String state=(String)map.get("state");
		String isBid=(String)map.get("isBid");
		// Any value other than "Y", including null, counts as not won. The label goes into
		// billState, which every state branch hides.
		if("Y".equals(isBid)){
			isBid="中标";
		}else {
			isBid="未中标";
		}
		// Each branch sets the visibility of all four panels because a recycled row may still show
		// another state's panel. In the "3" branch the text is built as start place, arrow, end
		// place and the submitted notice.
		if ("3".equals(state)) {
			holder.vImageView.setImageResource(R.drawable.message_state_yihan);
			holder.vImageViewMid.setImageResource(R.drawable.message_state_success_mid);
			holder.vImageViewBg.setImageResource(R.drawable.message_state_success_bg);
			holder.commitView.setVisibility(View.VISIBLE);
			holder.failedView.setVisibility(View.GONE);
			holder.successView.setVisibility(View.GONE);
			holder.goingView.setVisibility(View.GONE);
			holder.detailView.setVisibility(View.VISIBLE);
			holder.billState.setVisibility(View.GONE);
			String str4=(String)map.get("startPlace");
			String str5=(String)map.get("endPlace");
			holder.textCommit.setText(str4+"→"+str5+"订单报价提交成功，请耐心等待");
			holder.billState.setText(isBid);
		} else if ("2".equals(state)) {
			holder.vImageView.setImageResource(R.drawable.message_state_yihan);
			holder.vImageViewMid.setImageResource(R.drawable.message_state_success_mid);
			holder.vImageViewBg.setImageResource(R.drawable.message_state_success_bg);
			holder.failedView.setVisibility(View.VISIBLE);
			holder.successView.setVisibility(View.GONE);
			holder.goingView.setVisibility(View.GONE);
			holder.commitView.setVisibility(View.GONE);
			holder.detailView.setVisibility(View.VISIBLE);
			holder.billState.setVisibility(View.GONE);
			// An empty or missing failure reason falls back to the default reason. That default
			// contains "报价较高", so it also gets the longer message with the closing encouragement
			// sentence.
			String str=(String)map.get("failureReason");
			if(StringUtil.isNullOrEmpty(str)){
				str="报价较高或积分较低";
			}
			Spanned fail=ColorText.red("很遗憾，由于您的",str,"，未抢到本次订单。" );
			if(str.contains("报价较高")){
				fail=ColorText.red("很遗憾，由于您的",str,"，未抢到本次订单。再接再厉，感谢你的支持。" );
			}
			holder.textFail.setText(fail);
			holder.billState.setText(isBid);
		}else if ("1".equals(state)) {
			holder.vImageView.setImageResource(R.drawable.message_state_success);
			holder.vImageViewMid.setImageResource(R.drawable.message_state_success_mid);
			holder.vImageViewBg.setImageResource(R.drawable.message_state_success_bg);
			holder.successView.setVisibility(View.VISIBLE);
			holder.failedView.setVisibility(View.GONE);
			holder.goingView.setVisibility(View.GONE);
			holder.commitView.setVisibility(View.GONE);
			holder.detailView.setVisibility(View.VISIBLE);
			holder.billState.setVisibility(View.GONE);
			Spanned success=ColorText.yellow("恭喜您，","竞价成功","，抢到本次订单！稍后发送详情");
			holder.textSuccess.setText(success);
			holder.billState.setText(isBid);
		} else {
			holder.vImageView.setImageResource(R.drawable.message_state_message);
			holder.vImageViewMid.setImageResource(R.drawable.message_state_message_mid);
			holder.vImageViewBg.setImageResource(R.drawable.message_state_message_bg);
			holder.goingView.setVisibility(View.VISIBLE);
			holder.failedView.setVisibility(View.GONE);
			holder.successView.setVisibility(View.GONE);
			holder.commitView.setVisibility(View.GONE);
			holder.detailView.setVisibility(View.VISIBLE);
			holder.billState.setVisibility(View.GONE);
			String linkman=(String)map.get("contacter");
			String linkPhone=(String)map.get("contactTelephoneNumber");
			holder.linkman.setText(linkman);
			holder.linkPhone.setText(linkPhone);
		}
		 // Receive time, order date, origin and destination are set for every state, outside the
		 // branches.
		 String time=(String)map.get("receiveTime");
		holder.timeView.setText(time);
		 
		String billDate=(String)map.get("orderDate");
		String billOrigin=(String)map.get("startPlace");
		String billEnd=(String)map.get("endPlace");
		holder.billDate.setText(billDate);
	    holder.billOrigin.setText(billOrigin);
	    holder.billEnd.setText(billEnd);
	   
		
		// The listener is replaced on every bind and captures this row's map. A recycled row
		// therefore deletes the message it currently shows, not the one it was created for.
		holder.deleteHolder.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(v.getId()==R.id.holder){
					dialog=new Dialog(mContext, R.style.dialog);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
					dialog.setContentView(R.layout.dialog_delete_commit);
					dialog.show();
					
					cancleBtn=(Button)dialog.getWindow().findViewById(R.id.cancel_delte);
					commitBtn=(Button)dialog.getWindow().findViewById(R.id.commit_delete);
					cancleBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
					
					commitBtn.setOnClickListener(new View.OnClickListener() {

						@SuppressWarnings("static-access")
						@Override
						public void onClick(View v) {
							// Deletes by the row's orderNumber. This adapter's own list is not
							// edited here; the visible list changes only through the fragment's
							// refresh.
							dao.deleteMessageById((String)map.get("orderNumber"));
							MessageListFragment.getInstance().refreshFragment();
						    dialog.cancel();
						}
					});
				}
			}
				
		});
		return slideView;
	}
	
	/**
	 * Looks up every row view once from the SlideView, which holds the inflated message_items
	 * layout as its content, so later binds reuse the references.
	 */
	static final class ViewHolder{
		View successView;//竞价成功布局
		View failedView;//竞价失败布局
		View commitView;//报价成功布局
		View goingView;//寻盟中布局
		View detailView;//详情布局
		View scrollView;
		
		ImageView vImageView;//图片
		ImageView vImageViewMid;//图片
		ImageView vImageViewBg;//图片
		
		TextView textSuccess;//竞价成功文本
		TextView textCommit;//竞价提交成功文本
		TextView textFail;//竞价失败文本
		
		TextView timeView;//接受时间文本
		
		//订单信息
		TextView billDate;
		TextView billOrigin;
		TextView billEnd;
		TextView billState;
		TextView linkman;
		TextView linkPhone;
		ViewGroup deleteHolder;
		View displayContent;
		
		ViewHolder(View view){
			successView=view.findViewById(R.id.success);
			failedView=view.findViewById(R.id.failed);
			commitView=view.findViewById(R.id.commit_success);
			goingView=view.findViewById(R.id.Going);
			detailView=view.findViewById(R.id.detail_layout);
			scrollView=view.findViewById(R.id.displayImage);

			vImageView=(ImageView)view.findViewById(R.id.image_state);
			vImageViewMid=(ImageView)view.findViewById(R.id.image_state_mid);
			vImageViewBg=(ImageView)view.findViewById(R.id.image_state_bg);
			
			textSuccess=(TextView)view.findViewById(R.id.success_tv);
			textCommit=(TextView)view.findViewById(R.id.commit_success_tv);
			textFail=(TextView)view.findViewById(R.id.textView_detail);
			timeView=(TextView)view.findViewById(R.id.textView_time);
			
			billDate=(TextView)view.findViewById(R.id.bill_date_txt);
			billOrigin=(TextView)view.findViewById(R.id.bill_origin_txt);
			billEnd=(TextView)view.findViewById(R.id.bill_destination_txt);
			billState=(TextView)view.findViewById(R.id.bill_state);
			
			linkman=(TextView)view.findViewById(R.id.linkman);
			linkPhone=(TextView)view.findViewById(R.id.link_phone);
			
			deleteHolder=(ViewGroup)view.findViewById(R.id.holder);
			displayContent=view.findViewById(R.id.displayContent);
		}
	}
	
	/**
	 * Wraps each map in a new SlideItem in the same order, leaving slideView unset until getView
	 * binds the row. Empty input gives an empty list.
	 */
	public static List<SlideItem> packageSlide(List<HashMap<String, Object>> map){
		List<SlideItem> slideItems=new ArrayList<SlideItem>();
		for(int i=0;i<map.size();i++){
			SlideItem slide=new SlideItem();
			slide.messageList=map.get(i);
			slideItems.add(slide);
		}
		return slideItems;
	}
}
