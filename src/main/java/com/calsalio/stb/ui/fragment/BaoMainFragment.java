/*
 * Drives a device control screen. It shows the device's live readings and its current settings,
 * and turns taps into changes to a shared config model. Config and run-data events from EventBus
 * redraw the screen. Each accepted tap edits mDeviceConfigModel, sets one bit per changed field in
 * its update flag, then queues one submit 500 ms later. A watcher thread ignores incoming config
 * for five seconds after the latest tap, so a device echo does not overwrite the edit shown on
 * screen. The close overlay (rf_close) covers the controls while the boot value means off, and
 * slides away when it turns on.
 */
package com.calsalio.stb.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.common.event.BaseEvent;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.event.DeviceChangeEvent;
import com.calsalio.device.biz.event.DeviceSubmitEvent;
import com.calsalio.device.biz.event.DeviceUpdateEvent;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.stb.R;
import com.calsalio.stb.manager.AnyEvent;
import com.calsalio.stb.manager.MyDeviceManager;
import com.calsalio.stb.model.DeviceConfigModel;
import com.calsalio.stb.model.DeviceRunDataModel;
import com.calsalio.stb.ui.activity.MainActivity;
import com.calsalio.stb.util.CustomToast;

import de.greenrobot.event.EventBus;

/**
 * Handles clicks on every control itself through onClick, and receives device events through the
 * two onEvent overloads once registered in onCreateView.
 */
public class BaoMainFragment extends BaseFragment implements View.OnClickListener {

	private View view;
	private ImageView iv_sanyo_child_switch;
	private ImageView iv_sanyo_switch;
	private ImageView iv_uv_switch;
	private RelativeLayout rf_close;

	private ImageView iv_left_arrow;
	private ImageView iv_right_arrow;
	private TextView tv_standard;
	private TextView tv_humidify;
	private TextView tv_sleep;
	private TextView tv_away;
	private TextView tv_auto;
	private TextView tv_mute;
	private TextView tv_one;
	private TextView tv_two;
	private TextView tv_stronge;
	private TextView tv_time;
	private TextView tv_unit;
	private TextView tv_laction;
	
	private TextView tv_inner_air_value;
	private TextView tv_temp_and_hu;
	private TextView tv_pm_value;
	private TextView tv_queshui;
	private TextView tv_out_pm;

	private Animation slideUpIn;
	private Animation slideDownOut;
	private Drawable topDrawableSelector;
	private Drawable topDrawableNormal;

	/**
	 * The one fan-speed label that is highlighted now; setSelector resets it to the normal look
	 * before it highlights another label, so at most one speed label stays highlighted.
	 */
	private TextView currentTv;
	
	private DeviceModel mDeviceModel;
	
	private MyDeviceManager mMyDeviceManager;
	/**
	 * Starts as an empty model and is replaced as a whole by each accepted config event; clicks
	 * change it in place, and the handler submits the whole object.
	 */
	private DeviceConfigModel mDeviceConfigModel=new DeviceConfigModel();
	private DeviceRunDataModel mDeviceRunDataModel=new DeviceRunDataModel();
	
	/**
	 * Stays false until a status event reports code 0 or a device change reports the device
	 * online, so before that every control tap is refused with a toast.
	 */
	private boolean isOnline;
	
	/**
	 * Remember the last boot state drawn so setBootMode animates only on a change; both start
	 * false, so the first config always plays either the open or the close animation.
	 */
	private boolean isOpen=false;
	private boolean isClose=false;
	
	/**
	 * Written by setSwitch on the UI thread and read by MyThread, hence volatile.
	 */
	private volatile long submitTime;
	private static final int EVENT_ID=1010;
	
	/**
	 * Runs the delayed submit that submitConfig posts, on the thread that created the fragment.
	 */
	private Handler myHandler=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==EVENT_ID){
				//提交控制指令
				if(mMyDeviceManager.getmSubmitProxy()!=null){
					try{
					// Sends the whole config, update flag included, as JSON.
					mMyDeviceManager.getmSubmitProxy().submit(MyDeviceManager.setModel2Json(mDeviceConfigModel));
					// Clearing the flag only after a successful submit means the next batch marks
					// only newly changed fields; if submit throws, the bits stay set and go out
					// with the next submit.
					mDeviceConfigModel.setUpdateFlag((short)0);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		};
	};
	
	/**
	 * These constants serve both as setting values (1, 2, ...) and as bit positions in the update
	 * flag, for example 1<<FIVE = 32 for wind.
	 */
	private static final byte ZERO=0;		//第一位
	private static final byte ONE=1;		//第二位   
	private static final byte TWO=2;		//第三位
	private static final byte THREE=3;	//第四位
	private static final byte FOUR=4;		//第五位
	private static final byte FIVE=5;		//第六位
	
	/**
	 * True only between onResume and onPause, so event toasts appear only while the screen is in
	 * front.
	 */
	private boolean isShowToast=true;
	/**
	 * True while a MyThread watcher is running; setSwitch checks it so only one watcher is started
	 * at a time.
	 */
	private volatile boolean checkFlag=false;
	/**
	 * False during the five-second window after a local change; while false, config events are
	 * ignored.
	 */
	private volatile boolean isUpdate=true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with no parent; the fragment manager attaches the returned view.
		view = inflater.inflate(R.layout.bao_device_main, null);
		initView();
		initDrable();
		initAnimation();
		initCloseView();

		selectDeviceStart();
		EventBus.getDefault().register(this);

		return view;
	}
	
	
	private void selectDeviceStart() {
		// Requires the host to be MainActivity; the device model comes from it, and the manager
		// built around it is cancelled in onDestroy.
		mDeviceModel=((MainActivity)getActivity()).getmDeviceModel();
		mMyDeviceManager=new MyDeviceManager(mDeviceModel);
		mMyDeviceManager.getConfigData();
	}

	private void initView() {
		iv_sanyo_child_switch = (ImageView) view.findViewById(R.id.iv_sanyo_child_switch);
		iv_sanyo_child_switch.setOnClickListener(this);
		iv_sanyo_switch = (ImageView) view.findViewById(R.id.iv_sanyo_switch);
		iv_sanyo_switch.setOnClickListener(this);
		tv_laction=(TextView) view.findViewById(R.id.tv_laction);
		tv_out_pm=(TextView) view.findViewById(R.id.tv_out_pm);
		tv_inner_air_value=(TextView) view.findViewById(R.id.tv_inner_air_value);
		tv_temp_and_hu=(TextView) view.findViewById(R.id.tv_temp_and_hu);
		tv_pm_value=(TextView) view.findViewById(R.id.tv_pm_value);
		tv_queshui=(TextView) view.findViewById(R.id.tv_queshui);
		tv_unit=(TextView) view.findViewById(R.id.tv_unit);
		
		
		tv_standard = (TextView) view.findViewById(R.id.tv_standard);
		tv_standard.setOnClickListener(this);
		tv_humidify = (TextView) view.findViewById(R.id.tv_humidify);
		tv_humidify.setOnClickListener(this);
		tv_sleep = (TextView) view.findViewById(R.id.tv_sleep);
		tv_sleep.setOnClickListener(this);
		tv_away = (TextView) view.findViewById(R.id.tv_away);
		tv_away.setOnClickListener(this);
		tv_auto = (TextView) view.findViewById(R.id.tv_auto);
		tv_auto.setOnClickListener(this);
		tv_mute = (TextView) view.findViewById(R.id.tv_mute);
		tv_mute.setOnClickListener(this);
		tv_one = (TextView) view.findViewById(R.id.tv_one);
		tv_one.setOnClickListener(this);
		tv_two = (TextView) view.findViewById(R.id.tv_two);
		tv_two.setOnClickListener(this);
		tv_stronge = (TextView) view.findViewById(R.id.tv_stronge);
		tv_stronge.setOnClickListener(this);
		
		iv_uv_switch = (ImageView) view.findViewById(R.id.iv_uv_switch);
		iv_uv_switch.setOnClickListener(this);
		
		iv_left_arrow = (ImageView) view.findViewById(R.id.iv_left_arrow);
		iv_left_arrow.setOnClickListener(this);
		iv_right_arrow = (ImageView) view.findViewById(R.id.iv_right_arrow);
		iv_right_arrow.setOnClickListener(this);
		tv_time = (TextView) view.findViewById(R.id.tv_time);

	}

	private void initDrable() {

		// Bounds are set here because a Drawable has no size until setBounds is called.
		topDrawableSelector = getResources().getDrawable(R.drawable.fengsu_quan_slector);
		topDrawableSelector.setBounds(0, 0, topDrawableSelector.getMinimumWidth(), topDrawableSelector.getMinimumHeight());
		topDrawableNormal = getResources().getDrawable(R.drawable.fengsu_quan);
		topDrawableNormal.setBounds(0, 0, topDrawableNormal.getMinimumWidth(), topDrawableNormal.getMinimumHeight());

	}

	/**
	 * Does nothing when tv is already highlighted, which avoids redundant resource changes on
	 * repeated config refreshes.
	 */
	private void setSelector(TextView tv) {
		
		if(currentTv!=tv){
			
			// currentTv is null before the first selection, so there is nothing to reset yet.
			if (currentTv != null&&currentTv!=tv) {
				currentTv.setTextColor(getResources().getColor(R.color.fs_normal));
				currentTv.setBackgroundResource(R.drawable.fengsu_quan);
			}

			currentTv = tv;
			tv.setTextColor(getResources().getColor(R.color.fs_selector));
			tv.setBackgroundResource(R.drawable.fengsu_quan_slector);
		}
		
	}
	
	/**
	 * 设置提示声音
	 */
	private void setThirstVoice() {
		// ThirstVoice 1 shows the open image; any other value, including 2, shows closed.
		if(mDeviceConfigModel.getThirstVoice()==ONE){
			iv_uv_switch.setImageResource(R.mipmap.sanyo_open);
		}else{
			iv_uv_switch.setImageResource(R.mipmap.sanyo_close);
		}
	}
	
	/**
	 * 工作模式控制
	 */
	private void controlMode(){
		// Work 1 highlights humidify, 2 sleep, and 3 standard; any other value leaves all three
		// labels as they were.
		byte mode=mDeviceConfigModel.getWork();	//模式
		switch (mode) {
		case ONE:
			controlStandard(false);
			controlHumi(true);
			controlSleep(false);
			break;
		case TWO:
			controlStandard(false);
			controlHumi(false);
			controlSleep(true);
			break;
		case THREE:
			controlStandard(true);
			controlHumi(false);
			controlSleep(false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 是否控制
	 * @param flag
	 */
	private void controlStandard(boolean flag){
		Drawable topDrawable;
		if(flag){
			//开启
			topDrawable= getResources().getDrawable(R.mipmap.standard_focus);
			tv_standard.setTextColor(getResources().getColor(R.color.fs_selector));
		}else{
			topDrawable = getResources().getDrawable(R.mipmap.standard_normal);
			tv_standard.setTextColor(getResources().getColor(R.color.fs_normal));
		}
		// setCompoundDrawables draws using the drawable's current bounds, so without this call the
		// top icon would have zero size.
		topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
		tv_standard.setCompoundDrawables(null, topDrawable, null, null);
	}
	
	/**
	 * 是否控制
	 * @param flag
	 */
	private void controlHumi(boolean flag){
		Drawable topDrawable;
		if(flag){
			//开启
			topDrawable= getResources().getDrawable(R.mipmap.humidify_focus);
			tv_humidify.setTextColor(getResources().getColor(R.color.fs_selector));
		}else{
			topDrawable = getResources().getDrawable(R.mipmap.humidify_normal);
			tv_humidify.setTextColor(getResources().getColor(R.color.fs_normal));
		}
		topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
		tv_humidify.setCompoundDrawables(null, topDrawable, null, null);
	}
	
	/**
	 * 控制睡眠
	 * @param flag
	 */
	private void controlSleep(boolean flag){
		Drawable topDrawable;
		if(flag){
			//开启
			topDrawable= getResources().getDrawable(R.mipmap.sleep_focus);
			tv_sleep.setTextColor(getResources().getColor(R.color.fs_selector));
		}else{
			topDrawable = getResources().getDrawable(R.mipmap.sleep_normal);
			tv_sleep.setTextColor(getResources().getColor(R.color.fs_normal));
		}
		topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
		tv_sleep.setCompoundDrawables(null, topDrawable, null, null);
	}
	
	/**
	 * 离开模式
	 * @param flag
	 */
	private void controlAway(boolean flag){
		Drawable topDrawable;
		if(flag){
			//开启
			topDrawable= getResources().getDrawable(R.mipmap.away_focus);
			tv_away.setTextColor(getResources().getColor(R.color.fs_selector));
		}else{
			topDrawable = getResources().getDrawable(R.mipmap.away_normal);
			tv_away.setTextColor(getResources().getColor(R.color.fs_normal));
		}
		topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
		tv_away.setCompoundDrawables(null, topDrawable, null, null);
	}
	
	/**
	 * 设置童锁模式
	 */
	private void setChildLockMode() {
		// ChildLock 1 shows the closed-lock image; onClick blocks every control except this switch
		// when the value is 2.
		if (mDeviceConfigModel.getChildLock() == ONE) {
			iv_sanyo_child_switch.setImageResource(R.mipmap.sanyo_child_close);
		} else {
			iv_sanyo_child_switch.setImageResource(R.mipmap.sanyo_child_open);
		}
	}
	
	/**
	 * 设备运行模式
	 */
	private void refreshRun(){
		/**
		 * 设置前台界面
		 * 
		 */
		
		//设置里面的空气质量   
		if(mDeviceRunDataModel.getMarker()==2){
			//等级
			short pm=mDeviceRunDataModel.getPm();
			// When marker is 2, pm is a grade from 1 to 4; a grade outside that range leaves the
			// previous text. For any other marker, the raw concentration is shown.
			if(pm==1){
				tv_inner_air_value.setText("优");
			}else if(pm==2){
				tv_inner_air_value.setText("良");
			}else if(pm==3){
				tv_inner_air_value.setText("中");
			}else if(pm==4){
				tv_inner_air_value.setText("差");
			}
		}else{
			//浓度值
			tv_inner_air_value.setText(""+mDeviceRunDataModel.getPm());
		}
		
		// For example, temp 25 and humidity 40 give "温度：25℃ | 湿度：40%".
		String str="温度："+mDeviceRunDataModel.getCurrentTemp()+"℃ | 湿度："+mDeviceRunDataModel.getCurrentHumidity()+"%";
		tv_temp_and_hu.setText(str);
		
		//设置pm 
		tv_pm_value.setText(mDeviceRunDataModel.getPmStr());
		
		//设置缺水
		if(mDeviceRunDataModel.getThirstWarn()==2){
			// ThirstWarn 2 shows the error style and the water-shortage text; any other value
			// resets the background to transparent and shows normal.
			tv_queshui.setBackgroundResource(R.drawable.error_style);
			tv_queshui.setText("缺水");
		}else{
			tv_queshui.setBackgroundColor(Color.TRANSPARENT);
			tv_queshui.setText("正常");
		}
	}

	/**
	 * 设备运行的配置信息
	 */
	private void refreshConfig() {
		//童锁模式
		setChildLockMode();
		//开关状态
		setBootMode();
		//工作模式
		controlMode();
		//设置提醒音
		setThirstVoice();
		//设置预约时间
		setTimeMode();
		//设置风速
		setFan();
		//离开模式设置
		controlAway();
	}
	
	/**
	 * 是否离开
	 */
	private void controlAway(){
		// Leave 2 means away mode is on; 1 or any other value draws it as off.
		if(mDeviceConfigModel.getLeave()==TWO){
			//开启
			controlAway(true);
		}else{
			controlAway(false);
		}
	}
	
	/**
	 * 设置风速
	 */
	private void setFan(){
		// Wind codes 1 to 5 map to auto, mute, one, two and strong; other codes keep the current
		// highlight.
		int code=mDeviceConfigModel.getWind();
		switch (code) {
		case ONE:
			//自然风
			setSelector(tv_auto);
			break;
		case TWO:
			//静音
			setSelector(tv_mute);
			break;
		case THREE:
			//一档
			setSelector(tv_one);
			break;
		case FOUR:
			//二档
			setSelector(tv_two);
			break;
		case FIVE:
			//强劲
			setSelector(tv_stronge);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 设置预约时间
	 */
	private void setTimeMode() {
		byte timeMode=mDeviceConfigModel.getReservationTime();
		// Zero means no reservation: a text label replaces the number and the unit is hidden. Any
		// other value shows the number of hours with the unit.
		if(timeMode==0){
			tv_time.setText("无预约");
			tv_unit.setVisibility(View.GONE);
		}else{
			tv_time.setText(""+timeMode);
			tv_unit.setVisibility(View.VISIBLE);
		}
	}
	
	private void initAnimation() {
		// Null checks make the animations load once and be reused by opened and closed.
		if (slideUpIn == null) {
			slideUpIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_in);
		}
		if (slideDownOut == null) {
			slideDownOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_out);
		}
	}
	

	private void initCloseView() {
		rf_close = (RelativeLayout) view.findViewById(R.id.rf_close);
		// An empty listener still makes the overlay clickable, so taps on it are consumed rather
		// than reaching the controls underneath while the device is off.
		rf_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// The open button is routed to this fragment's onClick and handled under the openBtn case.
		Button openBtn = (Button) view.findViewById(R.id.openBtn);
		openBtn.setOnClickListener(this);
	}
	
	/**
	 * 设置是否打开
	 */
	private void setBootMode() {
		//设备是关闭还是打开的
		if (mDeviceConfigModel.getBoot() == TWO) {
			// open
			if (!isOpen) {
				// Animates only when the state changes from not open, so repeated config events
				// with boot 2 do not replay the slide.
				opened();
			}
			isOpen=true;
			isClose=false;
		} else {
			if (!isClose) {
				closed();
			}
			isClose=true;
			isOpen=false;
		}
	}

	/**
	 * 打开 设备
	 */
	private void opened() {
		// Slides the overlay out and switches the header style at once; the overlay is hidden only
		// when the animation ends, so it stays visible during the slide.
		rf_close.startAnimation(slideDownOut);
		((MainActivity) getActivity()).setHeadStyle(false);
		slideDownOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				rf_close.setVisibility(View.GONE);

			}
		});
	}

	/**
	 * 关闭设备
	 */
	private void closed() {
		// Made visible before the slide-in can be seen, while the header style switches only after
		// the animation ends.
		rf_close.startAnimation(slideUpIn);
		rf_close.setVisibility(View.VISIBLE);
		slideUpIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				((MainActivity) getActivity()).setHeadStyle(true);
			}
		});
	}
	
	
	/**
	 * Returns true only when the device is online and work is not 2 (sleep); on false, onClick
	 * returns early, so nothing is submitted and the update window does not start.
	 */
	private boolean controlFan(TextView tv,byte mode){
		boolean flag=false;
		//判断是否在线
		if(!isOnline){
			CustomToast.showToast(getActivity(), "设备不在线，不能控制设备", Toast.LENGTH_SHORT); 
		}else{
			//判断是否是睡眠模式
			if(mDeviceConfigModel.getWork()==TWO){
				CustomToast.showToast(getActivity(), "睡眠模式不能控制风速", Toast.LENGTH_SHORT); 
			}else{
				setSelector(tv);
				mDeviceConfigModel.setWind(mode);
				// Wind uses bit 5; for example, a flag of 8 from a child-lock change becomes 8|32
				// = 40.
				mDeviceConfigModel.setUpdateFlag((short)(mDeviceConfigModel.getUpdateFlag()|(1<<FIVE)));
				flag=true;
			}
		}
		return flag;
	}
	
	@Override
	public void onClick(View v) {
		
		//判断是否在线
		System.out.println("isOnline===View "+isOnline);
			
		//添加童锁判断
		if(mDeviceConfigModel.getChildLock()==TWO){
			if(v.getId()==R.id.iv_sanyo_child_switch){
				
			}else{
				CustomToast.showToast(getActivity(), "童锁状态不能控制设备", Toast.LENGTH_SHORT); 
				return;
			}
		}
		
		switch (v.getId()) {
		case R.id.iv_sanyo_child_switch:
			/**
			 * 童锁模式控制
			 */
			if(!isOnline){
				CustomToast.showToast(getActivity(), "设备不在线，不能控制设备", Toast.LENGTH_SHORT); 
				return;
			}
			//设置童锁
			if(mDeviceConfigModel.getChildLock()==ONE){
				mDeviceConfigModel.setChildLock(TWO);
			}else{
				mDeviceConfigModel.setChildLock(ONE);
			}
			mDeviceConfigModel.setUpdateFlag((short)(mDeviceConfigModel.getUpdateFlag()|(1<<THREE)));
			setChildLockMode();
			break;
		case R.id.iv_sanyo_switch:
			//关机
			if(!isOnline){
				CustomToast.showToast(getActivity(), "设备不在线，不能控制设备", Toast.LENGTH_SHORT); 
				return;
			}
			// The off button always writes boot 1 with bit 0, then setBootMode slides the overlay
			// in at once, without waiting for the device to reply.
			mDeviceConfigModel.setBoot(ONE);
			//设置提交数据
			mDeviceConfigModel.setUpdateFlag((short)(mDeviceConfigModel.getUpdateFlag()|(1<<ZERO)));
			setBootMode();
			break;
		case R.id.tv_standard:
			//标准模式
			if(!isOnline){
				CustomToast.showToast(getActivity(), "设备不在线，不能控制设备", Toast.LENGTH_SHORT); 
				return;
			}
			//设置标准默认是一档
			mDeviceConfigModel.setWind(THREE);
			setSelector(tv_one);
			//设置标准模式
			mDeviceConfigModel.setWork(THREE);
			mDeviceConfigModel.setUpdateFlag((short)(mDeviceConfigModel.getUpdateFlag()|(1<<FOUR)));
			controlMode();
			break;
		case R.id.tv_humidify:
			//加湿模式
			if(!isOnline){
				CustomToast.showToast(getActivity(), "设备不在线，不能控制设备", Toast.LENGTH_SHORT); 
				return;
			}
			mDeviceConfigModel.setWork(ONE);
			mDeviceConfigModel.setUpdateFlag((short)(mDeviceConfigModel.getUpdateFlag()|(1<<FOUR)));
			controlMode();
			break;
		case R.id.tv_sleep:
			//睡眠模式
			if(!isOnline){
				CustomToast.showToast(getActivity(), "设备不在线，不能控制设备", Toast.LENGTH_SHORT); 
				return;
			}
			// Sleep also forces wind 2 (mute); after this, controlFan refuses speed changes while
			// work stays 2.
			mDeviceConfigModel.setWork(TWO);
			//设置静音
			mDeviceConfigModel.setWind(TWO);
			mDeviceConfigModel.setUpdateFlag((short)(mDeviceConfigModel.getUpdateFlag()|(1<<FOUR)));
			controlMode();
			setSelector(tv_mute);
			break;
		case R.id.tv_away:
			//离开模式1关   2开
			if(!isOnline){
				CustomToast.showToast(getActivity(), "设备不在线，不能控制设备", Toast.LENGTH_SHORT); 
				return;
			}
			// Toggles leave between 1 and 2; any value other than 1 becomes 1.
			if(mDeviceConfigModel.getLeave()==ONE){
				mDeviceConfigModel.setLeave(TWO);
				controlAway(true);
			}else{
				mDeviceConfigModel.setLeave(ONE);
				controlAway(false);
			}
			// ONE<<TWO equals 4, so leave uses bit 2.
			mDeviceConfigModel.setUpdateFlag((short)(mDeviceConfigModel.getUpdateFlag()|(ONE<<TWO)));
			break;
		case R.id.tv_auto:
			if(!controlFan(tv_auto, ONE)){
				return;
			};
			break;
		case R.id.tv_mute:
			if(!controlFan(tv_mute, TWO)){
				return;
			};
			break;
			
		case R.id.tv_one:
			if(!controlFan(tv_one, THREE)){
				return;
			};
			break;
		case R.id.tv_two:
			if(!controlFan(tv_two, FOUR)){
				return;
			};
			break;
		case R.id.tv_stronge:
			if(!controlFan(tv_stronge, FIVE)){
				return;
			};
			break;
		case R.id.iv_uv_switch:
			/**
			 * 缺水提示音
			 */
			if(!isOnline){
				CustomToast.showToast(getActivity(), "设备不在线，不能控制设备", Toast.LENGTH_SHORT); 
				return;
			}
			if(mDeviceConfigModel.getThirstVoice()==ONE){
				mDeviceConfigModel.setThirstVoice(TWO);
			}else{
				mDeviceConfigModel.setThirstVoice(ONE);
			}
			// The prompt voice uses bit 7 (128), the highest bit used here.
			mDeviceConfigModel.setUpdateFlag((short)(mDeviceConfigModel.getUpdateFlag()|(1<<7)));
			setThirstVoice();
			break;
		case R.id.iv_left_arrow:
			if(!isOnline){
				CustomToast.showToast(getActivity(), "设备不在线，不能控制设备", Toast.LENGTH_SHORT); 
				return;
			}
			controlTime(false);
			break;
		case R.id.iv_right_arrow:
			if(!isOnline){
				CustomToast.showToast(getActivity(), "设备不在线，不能控制设备", Toast.LENGTH_SHORT); 
				return;
			}
			controlTime(true);
			break;
			
		// Always writes boot 2, whatever the current state.
		case R.id.openBtn:
			if(!isOnline){
				CustomToast.showToast(getActivity(), "设备不在线，不能控制设备", Toast.LENGTH_SHORT); 
				return;
			}
			//开机只开，不管是否是开状态
			mDeviceConfigModel.setBoot(TWO);
			mDeviceConfigModel.setUpdateFlag((short)(mDeviceConfigModel.getUpdateFlag()|(1<<ZERO)));
			//控制开关
			setBootMode();
			break;
			
		// Returns before submitConfig and setSwitch, so this id never triggers a submit.
		case R.id.lv_share:
			return;
		// Ids with no case still fall through to the submit and the five-second window below.
		default:
			break;
		}
		
		//设置提交
		submitConfig();
		//设置开关
		setSwitch();
	}
	
	/**
	 * 提交数据
	 */
	private void submitConfig(){
		// Debounces submits: each call drops any pending submit and schedules a new one 500 ms
		// later. Several taps within 500 ms therefore go out as one submit, with all their flag
		// bits ORed together.
		Message msg=Message.obtain();
		msg.what=EVENT_ID;
		if(myHandler.obtainMessage(EVENT_ID)!=null){
			myHandler.removeMessages(EVENT_ID);
		}
		myHandler.sendMessageDelayed(msg, 500);
	}
	
	/**
	 * 控制预约
	 * @param flag
	 */
	private void controlTime(boolean flag){
		// Steps the reservation hours within 0 to 24 and sets bit 6 (64). For example, 24 + 1 = 25
		// is clamped back to 24, and 0 - 1 = -1 is clamped to 0.
		byte timeValue=mDeviceConfigModel.getReservationTime();
		if(flag){
			timeValue=(byte)(timeValue+1);
			if(timeValue>24){
				timeValue=24;
			}
		}else{
			timeValue=(byte)(timeValue-1);
			if(timeValue<0){
				timeValue=0;
			}
		}
		mDeviceConfigModel.setReservationTime(timeValue);
		setTimeMode();
		mDeviceConfigModel.setUpdateFlag((short)(mDeviceConfigModel.getUpdateFlag()|(1<<6)));
	}
	
	/**
	 * Updates only isOnline. For submit and update events, code 100022006 is treated as a
	 * connection failure and 0 as success; other codes leave the value unchanged.
	 */
	public void onEvent(BaseEvent baseEvent) {
		//提交控制数据
		if (baseEvent instanceof DeviceSubmitEvent) {
			if (baseEvent.code == 100022006) {
				// 连接失败
				isOnline=false;
			} else if (baseEvent.code == 0) {
				isOnline=true;
			}
		}else if (baseEvent instanceof DeviceUpdateEvent){
			if (baseEvent.code == 100022006) {
				// 连接失败
				isOnline=false;
			} else if(baseEvent.code == 0){
				isOnline=true;
			}
		}else if (baseEvent instanceof DeviceChangeEvent) {
			if(mDeviceModel!=null){
				// Re-reads the device from DeviceManager by id; an online status of "2" is treated
				// as offline, and anything else as online.
				mDeviceModel=DeviceManager.getInstance().getDeviceMap().get(mDeviceModel.getDeviceId());
				if("2".equals(mDeviceModel.getOnlineStatus())){
					// 连接失败
					isOnline=false;
				}else{
					isOnline=true;
				}
			}
		}
		
		System.out.println("isOnline===="+isOnline);
		
	}
	
	/**
	 * 设备运行模式和配置文件的接收
	 * @param event
	 */
	public void onEvent(AnyEvent event){
		// Config is applied only outside the post-submit window.
		switch (event.getEventCode()) {
		case AnyEvent.GET_RUN_DATA_EVENT:
			/**
			 * 接受到运行数据
			 */
			if(event.getmDeviceRunDataModel()!=null){
				// Run data is always applied, with no update-window check; a null model is
				// ignored.
				mDeviceRunDataModel=event.getmDeviceRunDataModel();
				refreshRun();
			}
			break;
		case AnyEvent.GET_CFG_DATA_EVENT:
			/**
			 * 接受到配置文件
			 */
			if(isUpdate){
				// Replaces the whole config model, so any local edits not yet submitted are
				// overwritten once the window has reopened.
				if(event.getmDeviceConfigModel()!=null){
					mDeviceConfigModel=event.getmDeviceConfigModel();
					refreshConfig();
				}
			}
			break;
		case AnyEvent.NO_DEVICE:
			//没有设备的情况可提示没有设备
			if(isShowToast){
				// Shown only while the fragment is resumed.
				CommonToast.showShortToast(getActivity(), getResources().getString(R.string.no_device));
			}
			break;
			
		case AnyEvent.DL_DEVICE_EVENT_ERROR:
			//提示消息
			if(isShowToast){
				CommonToast.showShortToast(getActivity(), event.getMsg());
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置开关
	 */
	private void setSwitch(){
		// Each accepted click moves the window's start forward, so the five seconds count from the
		// latest tap.
		submitTime=System.currentTimeMillis();
		isUpdate=false;
		if(!checkFlag){
			checkFlag=true;
			new MyThread().start();
		}
	}
	
	/**
	 * 提交后 5 秒之内不接收配置数据
	 */
	private class MyThread extends Thread{
		/**
		 * Polls without sleeping until more than 5000 ms have passed since the latest submitTime,
		 * then reopens config updates and ends. For example, taps at t=0 and t=3000 keep isUpdate
		 * false until just after t=8000.
		 */
		public void run() {
			while(checkFlag){
				long currentTime=System.currentTimeMillis();
				if(currentTime-submitTime>5000){
					checkFlag=false;
					isUpdate=true;
				}
			}
		};
	}
	
	@Override
	public void onResume() {
		// Event toasts are allowed again once the screen is in front.
		isShowToast=true;
		super.onResume();
	}

	@Override
	public void onPause() {
		isShowToast=false;
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		// Clearing checkFlag ends any running watcher loop; unregistering stops further onEvent
		// calls.
		checkFlag=false;
		isShowToast=false;
		mMyDeviceManager.cancel();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	protected void getLocactionSuccess() {
		//定位成功后，显示室外信息
		showOut();
	}
	
	private void showOut(){
		// Shows the city alone first; if weather data is present, the text is replaced with city,
		// weather text and temperature.
		tv_laction.setText(""+city);
		if(mWeatherModel!=null){
			tv_laction.setText(city+"  "+mWeatherModel.getWtext()+" "+mWeatherModel.getTemp()+"℃");
			if(StringUtils.isNull(mWeatherModel.getPm25())){
			}else{
				// pm25 must be a decimal integer string here, since Integer.parseInt throws
				// NumberFormatException otherwise; a null pm25 skips the outdoor PM line.
				int pm=Integer.parseInt(mWeatherModel.getPm25());
				tv_out_pm.setText("室外PM2.5:"+getPmStr(pm));
			}
		}
	}
	
	@Override
	protected void getWeatherSuccess() {
		// A weather update redraws the outdoor line using the stored city and weather model.
		showOut();
	}

}
