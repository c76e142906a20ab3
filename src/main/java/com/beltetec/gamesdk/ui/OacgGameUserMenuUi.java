/*
 * Shows a menu with three tabs (account, gift, feedback) in a ViewPager kept in step with a
 * RadioGroup, sliding in on open and out on close. initView looks up the views, sizes the icons
 * and back area and attaches the fragments; initListener needs those views to wire the tab sync,
 * load both animations and start the enter animation. The close icon, back text and back key all
 * run the exit animation, whose end hides the root and finishes the activity. A
 * "service_float_dismiss" event is dispatched with true when listeners are set up and with false
 * in onDestroy.
 */
package com.beltetec.gamesdk.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.beltetec.event.Event;
import com.beltetec.gamesdk.adapter.BaseViewPagerAdapter;
import com.beltetec.gamesdk.base.BaseBusinessActivity;
import com.beltetec.gamesdk.manager.SessionManager;
import com.beltetec.gamesdk.util.DensityUtil;
import com.beltetec.gamesdk.util.ResourceUtil;
import com.beltetec.gamesdk.fragment.AccountFragment;
import com.beltetec.gamesdk.fragment.FeedbackFragment;
import com.beltetec.gamesdk.fragment.UserGiftFragment;
import com.beltetec.service.ServiceManager;

/**
 * @Description  菜单界面(账号、礼包、反馈等界面展示)
 * 
 *
 */
public class OacgGameUserMenuUi extends BaseBusinessActivity {
	ViewPager mViewPager;
	RadioGroup mRadioGroup;
	BaseViewPagerAdapter mViewPagerAdapter;
	TextView backView;
	RadioButton rb_account,rb_gift,rb_feedback;
	View ll_root;
	Animation mAnimationIn,mAnimationOut;
	/**
	 * True while either animation runs; setup and onBackPressed skip starting a new animation
	 * then, so back presses during the enter animation are ignored.
	 */
	private boolean isAnimating = false;

	@Override
	protected void initListener() {
		// The close icon and back text both go to onClick, which routes them to the animated
		// onBackPressed.
		findViewById(getResId("iv_close")).setOnClickListener(this);
		backView.setOnClickListener(this);
		
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==getResId("rb_account")){
					// Passing false jumps without smooth scrolling; indexes 0 to 2 follow the
					// order fragments are added in initFragments.
					mViewPager.setCurrentItem(0, false);
				}else if(checkedId==getResId("rb_gift")){
					mViewPager.setCurrentItem(1, false);
				}else if(checkedId==getResId("rb_feedback")){
					mViewPager.setCurrentItem(2, false);
				}
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
				// Reverse mapping so swiping also checks the matching radio button; checking it
				// fires onCheckedChanged, which asks for the page already shown.
				int checkId = -1;
				if(position==0){
					checkId = getResId("rb_account");
				}else if(position==1){
					checkId = getResId("rb_gift");
				}else if(position==2){
					checkId = getResId("rb_feedback");
				}
				((RadioButton) mRadioGroup.findViewById(checkId)).setChecked(true);
			}
		});
		// With three pages a limit of 3 keeps every tab's fragment alive, so switching tabs does
		// not rebuild them.
		mViewPager.setOffscreenPageLimit(3);

		//设置动画
		mAnimationIn = AnimationUtils.loadAnimation(this, ResourceUtil.getAnimId("ui_enter_in",this));
		mAnimationOut = AnimationUtils.loadAnimation(this, ResourceUtil.getAnimId("ui_enter_out",this));
		mAnimationIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isAnimating = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimating = false;
				ll_root.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		mAnimationOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isAnimating = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimating = false;
				ll_root.setVisibility(View.GONE);
				// Apart from onStop, this is the only place the menu finishes, so a back press
				// closes it only after the exit animation completes.
				finish();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		// Plays the enter animation once both listeners are attached.
		if(!isAnimating){
			ll_root.clearAnimation();
			ll_root.startAnimation(mAnimationIn);
		}

		ServiceManager.getInstance().dispatch(new Event("service_float_dismiss",true));
	}

	@Override
	protected void initView() {
		mViewPager = (ViewPager) findViewById(getResId("vp_tabs"));
		mRadioGroup = (RadioGroup) findViewById(getResId("rg_tabs"));
		backView = (TextView) findViewById(getResId("tv_back"));
		rb_account = (RadioButton) findViewById(getResId("rb_account"));
		rb_gift = (RadioButton) findViewById(getResId("rb_gift"));
		rb_feedback = (RadioButton) findViewById(getResId("rb_feedback"));
		ll_root = findViewById(getResId("ll_root"));

		//设置图标
		initDrawable();
		//设置back键区域
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) backView.getLayoutParams();
		// In landscape the back area takes the display width minus its height, e.g. 1920 by 1080
		// gives 840 px; in portrait it is a fixed 50 dp.
		if(SessionManager.getInstance().getConfig().isLandscape()){
			WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			params.width = windowManager.getDefaultDisplay().getWidth() - windowManager.getDefaultDisplay().getHeight();
		}else{
			params.width = DensityUtil.dpToPx(this, 50);
		}
		backView.setLayoutParams(params);

		initFragments();
	}

	//给radiobutton设置区域图标
	private void initDrawable(){
		// 对应最顶部
		rb_account.getCompoundDrawables()[1].setBounds(DensityUtil.dpToPx(this, 5), DensityUtil.dpToPx(this, 0), DensityUtil.dpToPx(this, 26), DensityUtil.dpToPx(this, 23));
		// Index 1 of getCompoundDrawables is the top drawable, so each button needs a top icon in
		// the layout; the gift icon, for example, spans 5 to 25 dp across and 0 to 22 dp down.
		rb_gift.getCompoundDrawables()[1].setBounds(DensityUtil.dpToPx(this, 5), DensityUtil.dpToPx(this, 0), DensityUtil.dpToPx(this, 25), DensityUtil.dpToPx(this, 22));
		rb_feedback.getCompoundDrawables()[1].setBounds(DensityUtil.dpToPx(this, 5), DensityUtil.dpToPx(this, 0), DensityUtil.dpToPx(this, 27), DensityUtil.dpToPx(this, 22));
	}

	private void initFragments(){
		// The order of addFragment calls defines tab positions 0 to 2 used by both tab listeners.
		mViewPagerAdapter = new BaseViewPagerAdapter(this.getSupportFragmentManager());
		mViewPagerAdapter.addFragment(new AccountFragment());
		mViewPagerAdapter.addFragment(new UserGiftFragment());
		mViewPagerAdapter.addFragment(new FeedbackFragment());
		mViewPager.setAdapter(mViewPagerAdapter);
	}

	@Override
	protected String getContentRes() {
		return "com_beltetec_game_menu_table_ui";
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if(viewId==getResId("iv_close") || viewId == getResId("tv_back")){
			onBackPressed();
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Ignored while an animation runs; otherwise the exit animation starts and its end
		// finishes the activity.
		if(!isAnimating){
			ll_root.clearAnimation();
			ll_root.startAnimation(mAnimationOut);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Finishes whenever the menu stops being visible, so it is never kept in the back stack.
		finish();
	}

	@Override
	protected void onDestroy() {
		ServiceManager.getInstance().dispatch(new Event("service_float_dismiss",false));
		super.onDestroy();
	}
}
