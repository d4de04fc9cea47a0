/*
 * Hosts the main screen: a sliding side menu, a header showing the signed-in user, an expandable
 * list of the user's devices and a content frame. When a device is selected the frame shows a
 * BaoMainFragment; with no device it shows a MainFragment. getDeviceList fetches devices while
 * logged in, and dealData merges them into mMyDevices, which the adapter shares. The selected
 * mDeviceModel drives the title, the options popup and the rename, share and delete actions.
 * EventBus events for login, logout, token errors and AnyEvent codes trigger refreshes or
 * removals; the activity registers in onCreate and unregisters in onDestroy.
 */
package com.calsalio.stb.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.account.event.LoginEvent;
import com.calsalio.account.event.LogoutEvent;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.event.BaseEvent;
import com.calsalio.common.event.RefreshTokenErrorEvent;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonBottomDialog;
import com.calsalio.common.resource.widget.pop.CommonLoadingDialog;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.bindlibrary.biz.bind.http.DeviceBindApi;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.bind.DeviceBindManager;
import com.calsalio.device.biz.event.DeviceChangeEvent;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.ui.detail.ModifyDeviceNameActivity;
import com.calsalio.stb.R;
import com.calsalio.stb.adapter.MyDeviceAdapter;
import com.calsalio.stb.api.ShareApi;
import com.calsalio.stb.manager.AnyEvent;
import com.calsalio.stb.ui.activity.feedback.FeedBackActivity;
import com.calsalio.stb.ui.activity.share.DeviceShareActivity;
import com.calsalio.stb.ui.fragment.BaoMainFragment;
import com.calsalio.stb.ui.fragment.MainFragment;
import com.calsalio.stb.update.UpdateVersionManager;
import com.calsalio.stb.util.CustomToast;
import com.calsalio.stb.util.DoubleClickExitHelper;
import com.calsalio.stb.util.ResideMenu;
import com.calsalio.stb.util.ResideMenuItem;
import com.calsalio.stb.widget.CustomExpandableListView;
import com.calsalio.stb.widget.DeviceAttrPopup;
import com.calsalio.stb.widget.OnItemClick;
import com.calsalio.stb.widget.PromptDialog;
import com.calsalio.usercenter.ui.UserInfoActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Every touch on the screen is routed through this menu by dispatchTouchEvent, so it must
	 * exist before any touch arrives.
	 */
	private ResideMenu resideMenu;

	private ResideMenuItem itemShop;
	private ResideMenuItem itemfeedback;
	private ResideMenuItem itemPartner;
	private ResideMenuItem itemMsg;
	private ResideMenuItem itemUpdate;
	private ResideMenuItem itemService;
	private TextView login_tv;

	private LinearLayout allLayout;
	private SimpleDraweeView user_iv;
	private TextView tv_loginout;
	private CommonTopBar mCommonTopBar;
	private DoubleClickExitHelper doubleClick;
	/**
	 * The adapter holds this same list instance, so it is only mutated in place and then followed
	 * by notifyDataSetChanged; reassigning the field would leave the adapter showing the old list.
	 */
	private List<DeviceModel> mMyDevices = new ArrayList<>();
	/**
	 * Created lazily by showDialog and set back to null by hideDialog, so each show after a hide
	 * builds a fresh dialog.
	 */
	protected CommonLoadingDialog.LoadingDialog mCommonLoadingDialog;
	private Animation slideUpIn;
	private CommonBottomDialog unBindDialog;

	private MainActivity mContext;
	/**
	 * The currently selected device, or null when none is selected; a null value makes the popup
	 * open in add-only mode.
	 */
	private DeviceModel mDeviceModel;

	private MyDeviceAdapter mMyDeviceAdapter;
	/**
	 * Holds the last list-refresh code taken from an AnyEvent; dealData branches on it, and both
	 * fetch callbacks reset it to 20.
	 */
	private int action = 20;

	/**
	 * Receives item ids from the DeviceAttrPopup built in showMyWindow.
	 */
	protected OnItemClick mOnItemClick = new OnItemClick() {
		@Override
		public void onItemClick(int id) {
			switch (id) {
			case R.id.lv_add:
				addDevice();
				break;
			case R.id.lv_rename:
				if (null != mDeviceModel) {
					ModifyDeviceNameActivity.startModifyDeviceNameActivityForResult(MainActivity.this, mDeviceModel.getDeviceName(), mDeviceModel.getDeviceId());
				}
				break;
			case R.id.lv_share:
				DeviceShareActivity.startDeviceShareActivity(MainActivity.this,mDeviceModel);
				break;
			case R.id.lv_delete:
				// The unbind dialog is built on the first delete only and then reused; isInit
				// guards that one-time setup.
				if (!isInit) {
					isInit=true;
					initBindDialog();
					unBindDialog.show();
				} else {
					unBindDialog.show();
				}

				break;
			default:
				break;
			}
		}
	};
	private boolean isInit = false;
	private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
		@Override
		public void openMenu() {
		}
		@Override
		public void closeMenu() {

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so these two calls come before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_new);
		mContext = this;
		doubleClick = new DoubleClickExitHelper(this);

		// Order matters: changeFragment calls resideMenu.clearIgnoredViewList, so the menu must
		// exist first, and initHead creates the adapter that getDeviceList's callback later
		// notifies.
		setUpMenu();
		initHead();
		changeFragment(new MainFragment());
		initUserInfo();
		getDeviceList();
		// Events are received only after this call; the device fetch started above finishes
		// asynchronously through its callback.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		// Clears the flag so a later token-error dialog is not suppressed.
		isOut=false;
		DeviceManager.getInstance().disInitDeviceInfo();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void setUpMenu() {
		resideMenu = new ResideMenu(this);
		resideMenu.setBackground(R.mipmap.bg_login_2);
		resideMenu.attachToActivity(this);
		resideMenu.setMenuListener(menuListener);

		// The menu gets only left-side items, so swiping to open a right-side menu is switched
		// off.
		resideMenu.setScaleValue(0.6f);
		resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
		itemShop = new ResideMenuItem(this, R.mipmap.sanyo_shop, "商场", R.mipmap.sanyo_right_arrow);
		itemfeedback = new ResideMenuItem(this, R.mipmap.sanyo_feedback, "意见反馈", R.mipmap.sanyo_right_arrow);
		itemPartner = new ResideMenuItem(this, R.mipmap.sanyo_partner, "合作伙伴", R.mipmap.sanyo_right_arrow);
		itemMsg = new ResideMenuItem(this, R.mipmap.sanyo_info_center, "消息中心", R.mipmap.sanyo_right_arrow);
		itemUpdate = new ResideMenuItem(this, R.mipmap.sanyo_soft_update, "版本更新", R.mipmap.sanyo_right_arrow);
		itemService = new ResideMenuItem(this, R.mipmap.sanyo_service_tel, "客服中心", R.mipmap.sanyo_right_arrow);

		itemShop.setOnClickListener(this);
		itemfeedback.setOnClickListener(this);
		itemPartner.setOnClickListener(this);
		itemMsg.setOnClickListener(this);
		itemUpdate.setOnClickListener(this);
		itemService.setOnClickListener(this);

		resideMenu.addMenuItem(itemShop, ResideMenu.DIRECTION_LEFT);
		resideMenu.addMenuItem(itemfeedback, ResideMenu.DIRECTION_LEFT);
		resideMenu.addMenuItem(itemPartner, ResideMenu.DIRECTION_LEFT);
		resideMenu.addMenuItem(itemMsg, ResideMenu.DIRECTION_LEFT);
		resideMenu.addMenuItem(itemUpdate, ResideMenu.DIRECTION_LEFT);
		resideMenu.addMenuItem(itemService, ResideMenu.DIRECTION_LEFT);

		allLayout = (LinearLayout) findViewById(R.id.allLayout);

	}

	private void initHead() {

		user_iv = (SimpleDraweeView) findViewById(R.id.user_iv);
		user_iv.setOnClickListener(this);
		tv_loginout = (TextView) findViewById(R.id.tv_loginout);
		tv_loginout.setOnClickListener(this);
		login_tv = (TextView) findViewById(R.id.login_tv);

		mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
		mCommonTopBar.setTitle("生泰宝空气净化器");
		mCommonTopBar.setUpNavigateMode();

		mCommonTopBar.setUpNavigate(R.mipmap.btn_sliding, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
			}
		});

		// With no selected device, flag true asks the popup for its add-only form; otherwise the
		// device actions are offered as well.
		mCommonTopBar.setUpImgOption(R.mipmap.pic_more, new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (null == mDeviceModel) {
					showMyWindow(v, true);
				} else {
					showMyWindow(v, false);
				}
			}
		});

		mMyDeviceAdapter = new MyDeviceAdapter(this, mMyDevices);
		CustomExpandableListView mCustomExpandableListView = (CustomExpandableListView) findViewById(R.id.deviceList);
		mCustomExpandableListView.setAdapter(mMyDeviceAdapter);
		mCustomExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

				// Toggles the adapter's expand state; returning false lets the list still run its
				// own expand or collapse.
				mMyDeviceAdapter.setExpend();
				mMyDeviceAdapter.notifyDataSetChanged();

				return false;
			}
		});
		mCustomExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// childPosition indexes mMyDevices directly, so the adapter's children must be
				// listed in the same order as this list.
				DeviceModel temp = mMyDevices.get(childPosition);
				// Compares references, so tapping the device already selected only closes the menu
				// and keeps the current fragment.
				if (temp != mDeviceModel) {
					mDeviceModel = temp;
					mCommonTopBar.setTitle(mDeviceModel.getDeviceName());
					mMyDeviceAdapter.notifyDataSetChanged();
					changeFragment(new BaoMainFragment());
				}
				resideMenu.closeMenu();
				return false;
			}

		});

	}

	/**
	 * Returns the screen to its empty state: no devices, the default title, a transparent bar and
	 * the placeholder fragment.
	 */
	private void showNoDevice() {
		mMyDevices.clear();
		mMyDeviceAdapter.notifyDataSetChanged();
		mCommonTopBar.setTitle("生泰宝空气净化器");
		mCommonTopBar.setBackgroundColor(Color.TRANSPARENT);
		changeFragment(new MainFragment());
		mDeviceModel = null;
	}

	/**
	 * EventBus delivers events to this method on the main thread, matched by its name and
	 * parameter type.
	 */
	public void onEventMainThread(BaseEvent baseEvent) {
		if (baseEvent instanceof LogoutEvent) {
			initUserInfo();
			showNoDevice();
		} else if (baseEvent instanceof LoginEvent) {
			initUserInfo();
			getDeviceList();
		} else if (baseEvent instanceof RefreshTokenErrorEvent) {
			// isOut stops several token-error events from stacking dialogs; it is cleared when the
			// user answers the dialog or the activity is destroyed.
			if (!isOut) {
				isOut = true;
				outLogin();
			}
		} else if (baseEvent instanceof DeviceChangeEvent) {

		}
	}

	 @Override
	 protected void onResume() {
		 // An agree event only records its code; the fetch is deferred until the activity comes
		 // back to the front.
		 if (action==AnyEvent.AGREE_REFRESH_LIST) {
			 getDeviceList();
		 }
	     super.onResume();
	 }

	public void onEventMainThread(AnyEvent anyEvent) {

		// A bind event fetches at once, and dealData then merges instead of replacing because
		// action is set first.
		if (anyEvent.getEventCode() == AnyEvent.BIND_REFRESH_LIST) {
			action = AnyEvent.BIND_REFRESH_LIST;
			getDeviceList();
		} else if (anyEvent.getEventCode() == AnyEvent.AGREE_REFRESH_LIST) {
			action = AnyEvent.AGREE_REFRESH_LIST;
		} else if (anyEvent.getEventCode() == AnyEvent.DEVICE_DELETE) {
			// Drops the selected device and selects the first one left, or shows the empty state
			// when none remain.
			mMyDevices.remove(mDeviceModel);
			if (mMyDevices.size() > 0) {
				mDeviceModel = mMyDevices.get(0);
				mCommonTopBar.setTitle(mDeviceModel.getDeviceName());
				mMyDeviceAdapter.notifyDataSetChanged();
				changeFragment(new BaoMainFragment());
			} else {
				showNoDevice();
			}
		}else if(anyEvent.getEventCode() == AnyEvent.UPDATE_SOFT){
			CommonToast.showShortToast(this,"已经是最新版本");
		}
	}

	/**
	 * true loads the slide-up animation once, caches it, plays it and paints the bar gray; false
	 * makes the bar transparent again.
	 */
	public void setHeadStyle(boolean flag) {
		if (flag) {
			if (slideUpIn==null) {
				slideUpIn = AnimationUtils.loadAnimation(this, R.anim.my_slide_up_in);
			}
			mCommonTopBar.startAnimation(slideUpIn);
			mCommonTopBar.setBackgroundColor( Color.parseColor("#959595"));

		}else{
			mCommonTopBar.setBackgroundColor(Color.TRANSPARENT);
		}
	}
	private void initUserInfo() {
		// A logged-in state with no user model leaves the header as it was.
		if (LoginManager.isLogin()) {
			UserModel mUserModel = UserManager.getInstance().getUserModel();
			if (mUserModel != null) {
				if (!StringUtils.isNull(mUserModel.getAvatar())) {
					user_iv.setImageURI(Uri.parse(mUserModel.getAvatar()));
				}
				// The user name is shown if set, the phone number otherwise; with neither, the
				// earlier text stays.
				if (!StringUtils.isNull(mUserModel.getUserName())) {
					login_tv.setText(mUserModel.getUserName());
				} else if (!StringUtils.isNull(mUserModel.getPhone())) {
					login_tv.setText(mUserModel.getPhone());
				}
				tv_loginout.setVisibility(View.VISIBLE);
			}
		} else {
			login_tv.setText("登录");
			user_iv.setImageURI(null);
			tv_loginout.setVisibility(View.GONE);
		}
	}

	private void getDeviceList() {
		// Does nothing while logged out, and action is then left unchanged.
		if (LoginManager.isLogin()) {
			DeviceManager.getInstance().initDeviceList(new ICallback<List<DeviceModel>>() {
				@Override
				public void onSuccess(List<DeviceModel> deviceModels, int i) {
					// A null or empty result clears the list and shows the placeholder fragment
					// instead of calling dealData.
					if (deviceModels != null && deviceModels.size() > 0) {
						dealData( deviceModels);
					}else{
						mMyDevices.clear();
						mMyDeviceAdapter.notifyDataSetChanged();
						changeFragment(new MainFragment());
					}
					// Resets action after dealData has read it, so onResume does not fetch again
					// until another code 19 event arrives.
					action=20;
				}

				@Override
				public void onFailure(int errorCode, String msg, int i1) {
					// Failure also resets action, so onResume does not retry a failed deferred
					// refresh each time the activity returns.
					action=20;
					changeFragment(new MainFragment());
				}
			});
		}

	}

	/**
	 * Requires a non-empty list, which getDeviceList checks first. Example: the list holds A and B
	 * and the fetch returns B and C; with action set to the bind code the list becomes A, B, C and
	 * the selection stays, while with action 20 it becomes B, C and B is selected.
	 */
	private void dealData(List<DeviceModel> deviceModels) {
		if (action==AnyEvent.BIND_REFRESH_LIST ||action==AnyEvent.AGREE_REFRESH_LIST) {
			if (mMyDevices.size()==0) {
				mMyDevices.addAll(deviceModels);
				mDeviceModel = mMyDevices.get(0);
				mCommonTopBar.setTitle(mDeviceModel.getDeviceName());
				mMyDeviceAdapter.notifyDataSetChanged();
				changeFragment(new BaoMainFragment());
			}else{
				for (int i = 0; i < deviceModels.size(); i++) {
					// contains uses DeviceModel.equals, so a fetched device counts as already
					// present only when that equality holds.
					if (!mMyDevices.contains(deviceModels.get(i))) {
						mMyDevices.add(deviceModels.get(i));
					}
				}
				mMyDeviceAdapter.notifyDataSetChanged();
			}
		} else if(action==20) {
			mMyDevices.clear();
			mMyDevices.addAll(deviceModels);
			mDeviceModel = mMyDevices.get(0);
			mCommonTopBar.setTitle(mDeviceModel.getDeviceName());
			mMyDeviceAdapter.notifyDataSetChanged();
			changeFragment(new BaoMainFragment());
		}
	}

	/**
	 * Both buttons route to this activity's onClick, which matches them by view id.
	 */
	private void initBindDialog() {
		if (unBindDialog == null) {
			unBindDialog = new CommonBottomDialog(this);
		}
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_unbind, null);

		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		Button btn_sure = (Button) view.findViewById(R.id.btn_sure);

		btn_cancel.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		unBindDialog.setViewContent(view);

	}

	protected void showMyWindow(View view, boolean flag) {

		// A new popup is built for each tap, bound to the device and mode of that moment.
		DeviceAttrPopup mDeviceAttrPopup = null;
		if (null == mDeviceAttrPopup) {
			mDeviceAttrPopup = new DeviceAttrPopup(this, mDeviceModel, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, mOnItemClick, flag);
		}
		mDeviceAttrPopup.show(view);
	}

	protected void addDevice() {
		// Without a session the login screen opens in place of the bind flow.
		if (LoginManager.isLogin()) {
			startDeviceBind();
		} else {
			LoginActivity.startLoginActivity(this, false);
		}

	}

	private void startDeviceBind() {

		try {
			// A successful bind refetches the whole list; a failed bind changes nothing, and
			// exceptions thrown while starting are only printed.
			DeviceBindManager.startBind(this, new ICallback<DeviceModel>() {
				@Override
				public void onSuccess(DeviceModel deviceModel, int i) {
					getDeviceList();
				}

				@Override
				public void onFailure(int i, String s, int i1) {

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The menu decides whether the event opens or closes it or is passed on to the activity's
		// views.
		return resideMenu.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		// Branches that set intent share the single startActivity call at the end; the others
		// start their screens themselves.
		Intent intent = null;
		if (v == itemShop) {
			ShopActivity.startShopActivity(this);
			resideMenu.closeMenu();
		} else if (v == itemfeedback) {
			if (!LoginManager.isLogin()) {
				LoginActivity.startLoginActivity(this, false);
			} else {
				intent = new Intent(this, FeedBackActivity.class);
			}
			resideMenu.closeMenu();
		} else if (v == itemPartner) {
			intent = new Intent(this, PartnerActivity.class);
			resideMenu.closeMenu();
		} else if (v == itemMsg) {
			if (!LoginManager.isLogin()) {
				LoginActivity.startLoginActivity(this, false);
			} else {
				Intent intent1 = new Intent(this, MessageActivity.class);
				startActivityForResult(intent1, 1);
			}
			resideMenu.closeMenu();

			return;
		} else if (v == itemUpdate) {
			updateSoft();
			resideMenu.closeMenu();
		} else if (v == itemService) {
			intent = new Intent(this, ServiceActivity.class);
			resideMenu.closeMenu();
		} else if (v == tv_loginout) {
			loginOut();
			resideMenu.closeMenu();
		} else if (v == user_iv) {
			if (!LoginManager.isLogin()) {
				LoginActivity.startLoginActivity(this, false);
			} else {
				intent = new Intent(this, UserInfoActivity.class);
			}
			resideMenu.closeMenu();
		} else if (v.getId() == R.id.btn_sure) {
			unBindDialog.hide();
			deleteDevice();
		} else if (v.getId() == R.id.btn_cancel) {
			unBindDialog.hide();
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * Logs out only once the user confirms in the prompt; cancelling does nothing.
	 */
	private void loginOut() {

		PromptDialog.showDialog(this,
				getString(R.string.logout),
				getString(R.string.set_sure2LoginoutTip),
				getString(R.string.cancel),
				getString(R.string.sure), new ICallback<String>() {
					@Override
					public void onSuccess(String s, int i) {
						LoginManager.logout();
					}
					@Override
					public void onFailure(int i, String s, int i1) {

					}
				});
	}

	private UpdateVersionManager versionManager;

	/**
	 * The version manager is created and initialised on first use, then reused for later checks.
	 */
	private void updateSoft() {
		if (versionManager == null){
			versionManager = new UpdateVersionManager(this);
			versionManager.init();
		}
		versionManager.checkVersionUpdate();
	}

	public DeviceModel getmDeviceModel() {
		return mDeviceModel;
	}

	/**
	 * Runs after the server confirms removal: hides the loader, drops the selected device and
	 * selects the first remaining one, or resets to the empty state.
	 */
	private void dealDeleteDevice(){
		hideDialog();
		if (null != mDeviceModel) {
			mMyDevices.remove(mDeviceModel);
			if (mMyDevices.size() > 0) {
				mDeviceModel = mMyDevices.get(0);
				mCommonTopBar.setTitle(mDeviceModel.getDeviceName());
				mMyDeviceAdapter.notifyDataSetChanged();
				changeFragment(new BaoMainFragment());
			} else {
				mDeviceModel=null;
				mMyDeviceAdapter.notifyDataSetChanged();
				mCommonTopBar.setTitle("生泰宝空气净化器");
				mCommonTopBar.setBackgroundColor(Color.TRANSPARENT);
				changeFragment(new MainFragment());

			}
		}
	}
	/**
	 * Reads mDeviceModel directly, so a device must be selected. A share value of "1" goes through
	 * ShareApi.del, anything else through unbind; both successes end in dealDeleteDevice, and both
	 * failures hide the loader and show a toast.
	 */
	private void deleteDevice() {
		showDialog();
		if ("1".equals(mDeviceModel.getShare())) {//分享设备
			ShareApi.del(new ICallback<String>() {
				@Override
				public void onSuccess(String result, int i) {
					dealDeleteDevice();
				}
				@Override
				public void onFailure(int i, String s, int i1) {
					hideDialog();
					CustomToast.showToast(mContext, "解除失败", Toast.LENGTH_SHORT);
				}
			},mDeviceModel.getDeviceId(),"");
		}else{
			DeviceBindApi.unbind(new ICallback<String>() {
				@Override
				public void onSuccess(String result, int i) {
					dealDeleteDevice();
				}
				@Override
				public void onFailure(int i, String s, int i1) {
					hideDialog();
					CustomToast.showToast(mContext, "解除失败", Toast.LENGTH_SHORT);
				}
			},mDeviceModel.getDeviceId());
		}

	}

	/**
	 * Clears the menu's ignored-view list before swapping, then replaces the content frame under
	 * the tag "fragment" with a fade transition.
	 */
	private void changeFragment(Fragment targetFragment) {
		resideMenu.clearIgnoredViewList();
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.content_frame, targetFragment, "fragment")
				.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
				.commit();
	}

	public ResideMenu getResideMenu() {
		return resideMenu;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handed to DoubleClickExitHelper and its result returned; other keys keep
		// their default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return doubleClick.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Set while the forced-logout dialog is showing.
	 */
	private boolean isOut=false;
	private void outLogin(){
		PromptDialog.showDialogNoCancel(this,
				"下线通知",
				"你的C-Life账号在其它设备上登录，如果这不是你的操作，你的密码可能已泄露。请重新登录并重置你的密码",
				"重新登录", new ICallback<String>() {
					@Override
					public void onSuccess(String s, int i) {
						// Confirming logs out, opens the login screen and clears isOut so a later
						// token error can show the dialog again.
						LoginManager.logout();
						LoginActivity.startLoginActivity(MainActivity.this, false);
						isOut = false;
					}
					@Override
					public void onFailure(int i, String s, int i1) {
						LoginActivity.startLoginActivity(MainActivity.this, false);
						isOut = false;
					}
				});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 with result code 0 and a non-empty DeviceName extra renames the
		// selected device and refreshes the title and list.
		switch (requestCode) {
			case 0:
				if (resultCode == 0){
					if (data != null) {
						String deviceName = data.getStringExtra("DeviceName");
						if (!StringUtils.isNull(deviceName)) {
							mDeviceModel.setDeviceName(deviceName);
							mCommonTopBar.setTitle(deviceName);
							mMyDeviceAdapter.notifyDataSetChanged();
						}
					}
				}
				break;
		}
	}

	/**
	 * Shows the loader with no message, creating it first if needed.
	 */
	public void showDialog() {
		if (mCommonLoadingDialog == null) {
			mCommonLoadingDialog = CommonLoadingDialog.newInstance(this);
		}
		mCommonLoadingDialog.show((String) null);
	}

	public void showDialog(String msg) {
		if (mCommonLoadingDialog == null) {
			mCommonLoadingDialog = CommonLoadingDialog.newInstance(this);
		}
		mCommonLoadingDialog.show(msg);
	}

	/**
	 * Hides the loader and drops the instance only when it is showing; otherwise it does nothing.
	 */
	public void hideDialog() {
		if (mCommonLoadingDialog != null && mCommonLoadingDialog.isShowing()) {
			mCommonLoadingDialog.hide();
			mCommonLoadingDialog = null;
		}
	}
}
