/*
 * Runs an animated ink-painting live wallpaper: the service loads shared static bitmaps once, in a
 * color and a grayscale variant, and exposes whichever set is active. InkViewEngine drives a frame
 * loop that reschedules itself: each run() step locks the surface, runs Scene logic and drawing,
 * then posts itself again on _mHandler after a delay set by the frame rate. The loop stops when
 * the surface is hidden or destroyed. Every _time frames it also refreshes location, weather and
 * scene state. The "InkView" preferences choose color mode, GPS, update interval and frame rate;
 * the engine copies them into "gameSetting", which also holds the last-update timestamp and saved
 * coordinates.
 */
package com.quadetia.livewallpaper.inkview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.admob.android.ads.AdManager;

import java.util.Date;

/**
 * 水墨画主类
 */
public class InkView extends WallpaperService {
	public static final int DEFAULT_STATE_BAR_HEIGHT = 25;
	private int _wallpaperHeightOffset;
	private InkViewEngine _engine = null;
	/**
	 * Indices of the diagonal in Android's 4x5 row-major ColorMatrix array (row*5+column), so
	 * setting these four to 1 with all else 0 gives the identity filter.
	 */
	public static final int COLOR_MATRIX_RED = 0;
	public static final int COLOR_MATRIX_GREEN = 6;
	public static final int COLOR_MATRIX_BLUE = 12;
	public static final int COLOR_MATRIX_ALPHA = 18;
	/**
	 * The bitmaps are static, so every engine created by this service shares them; a null _bmpXxx
	 * field marks that image as not yet loaded.
	 */
	private static Bitmap _bmpColorBoat;
	private static Bitmap _bmpColorHill;
	private static Bitmap _bmpColorPine;
	private static Bitmap _bmpColorMoon;
	private static Bitmap _bmpColorInkBottom;
	private static Bitmap _bmpBlackBoat;
	private static Bitmap _bmpBlackHill;
	private static Bitmap _bmpBlackPine;
	private static Bitmap _bmpBlackMoon;
	private static Bitmap _bmpBlackInkBottom;
	/**
	 * Chooses which variant initBmp and onSharedPreferenceChanged copy into the active _bmpXxx
	 * fields; it starts true, so grayscale is used until the ColorModeCheck preference is set.
	 */
	private boolean _isBlackWhite = true;

	private static Bitmap _bmpInkBottom;
	private static Bitmap _bmpPaper;
	private static Bitmap _bmpBoat;
	private static Bitmap _bmpHill;
	private static Bitmap _bmpPine;
	private static Bitmap _bmpMoon;
	private static Bitmap _bmpBlack;

	@Override
	public Engine onCreateEngine() {
		// The offset is reset to the status-bar default each time a new engine is created.
		_wallpaperHeightOffset = DEFAULT_STATE_BAR_HEIGHT;
		_engine = new InkViewEngine(this);
		return _engine;
	}

	@Override
	public void onDestroy() {
		// Releases the location source before the service is torn down; this assumes
		// onCreateEngine has already run, because _engine is still null until then.
		getEngine().getLocation().remove();
		super.onDestroy();
	}

	/**
	 * 背景资源图片
	 */
	public Bitmap getBmpInkBottom(){
		return _bmpInkBottom;
	}

	/**
	 * 画布资源图片
	 */
	public Bitmap getBmpPaper(){
		return _bmpPaper;
	}

	/**
	 * Boat资源图片
	 */
	public Bitmap getBmpBoat(){
		return _bmpBoat;
	}

	/**
	 * Hill资源图片
	 */
	public Bitmap getBmpHill(){
		return _bmpHill;
	}

	/**
	 * 松树资源图片
	 */
	public Bitmap getBmpPine(){
		return _bmpPine;
	}

	/**
	 * 月亮湖水资源图片
	 */
	public Bitmap getBmpMoon(){
		return _bmpMoon;
	}

	/**
	 * Black资源图片
	 */
	public Bitmap getBmpBlack(){
		return _bmpBlack;
	}

	/**
	 * 状态条高度
	 */
	public int getHeightOffset(){
		return _wallpaperHeightOffset;
	}

	/**
	 * 返回运行线程
	 */
	public InkViewEngine getEngine(){
		return _engine;
	}

	/**
	 * 释放Bitmap空间
	 */
	private void releaseBmp(){
		_bmpBoat = null;
		_bmpHill = null;
		_bmpPine = null;
		_bmpMoon = null;
		_bmpBlack = null;
		_bmpPaper = null;

		_bmpInkBottom = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Arrays of any length other than 20 are left untouched. A 20-element array becomes the
	 * identity color matrix.
	 */
	private void resetColorArray(float[] array){
		if(array ==null || array.length!=20){
			return;
		}

		for(int i=0; i<array.length; i++){
			array[i] = 0;
		}
		array[COLOR_MATRIX_RED] = 1;
		array[COLOR_MATRIX_GREEN] = 1;
		array[COLOR_MATRIX_BLUE] = 1;
		array[COLOR_MATRIX_ALPHA] = 1;
	}

	/**
	 * Loads each missing image once, building both color and grayscale versions and pointing the
	 * active field at the one that matches _isBlackWhite. Images already loaded are skipped, so
	 * the mode switch in onSharedPreferenceChanged can call this again cheaply. The matrix scales
	 * by 1, so every copy keeps the size of its source.
	 */
	private void initBmp(int w, int h){
		Matrix matrix = new Matrix();
		matrix.setScale(1, 1);

		if(_bmpBoat==null){
			_bmpColorBoat = loadBitmap(R.drawable.boat, matrix, true);
			_bmpBlackBoat = loadBitmap(R.drawable.boat, matrix, false);
			_bmpBoat = _isBlackWhite?_bmpBlackBoat:_bmpColorBoat;
		}
		if(_bmpHill==null){
			_bmpColorHill = loadBitmap(R.drawable.hill, matrix, true);
			_bmpBlackHill = loadBitmap(R.drawable.hill, matrix, false);
			_bmpHill = _isBlackWhite?_bmpBlackHill:_bmpColorHill;
		}
		if(_bmpPine==null){
			// Pine goes through the Bitmap overload, which returns the decoded bitmap as-is in
			// color mode rather than copying it through the matrix.
			_bmpColorPine = loadBitmap(GParamter.loadBitmap(getResources(), R.drawable.pine), matrix, true);
			_bmpBlackPine = loadBitmap(GParamter.loadBitmap(getResources(), R.drawable.pine), matrix, false);
			_bmpPine = _isBlackWhite?_bmpBlackPine:_bmpColorPine;
		}
		if(_bmpMoon==null){
			_bmpColorMoon = loadBitmap(R.drawable.moon, matrix, true);
			_bmpBlackMoon = loadBitmap(R.drawable.moon, matrix, false);
			_bmpMoon = _isBlackWhite?_bmpBlackMoon:_bmpColorMoon;
		}
		// Black and paper have no grayscale variant and are unaffected by the color mode.
		if(_bmpBlack==null){
			Bitmap b = GParamter.loadBitmap(getResources(), R.drawable.black);
			_bmpBlack = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
		}
		if(_bmpPaper==null){
			Bitmap b = GParamter.loadBitmap(getResources(), R.drawable.paper);
			_bmpPaper = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
		}

		if(_bmpInkBottom==null){
			_bmpColorInkBottom = loadBitmap(R.drawable.ink_bottom, matrix, true);
			_bmpBlackInkBottom = loadBitmap(R.drawable.ink_bottom, matrix, false);
			_bmpInkBottom = _isBlackWhite?_bmpBlackInkBottom:_bmpColorInkBottom;
		}
	}

	/**
	 * Overload for an already decoded bitmap: in color mode it returns the input unchanged, and
	 * otherwise it returns a new filtered bitmap.
	 */
	private Bitmap loadBitmap(Bitmap b, Matrix matrix, boolean isColorMode){
		if(isColorMode){
			return b;
		}

       ColorMatrix cm = new ColorMatrix();

       //饱和列表
       float []a=new float[20];//矩阵数组
       resetColorArray(a);

       // Each output channel R, G and B gets the same sum 0.7R + 0.8G + 0.2B, which gives a gray
       // pixel. For example (100,100,100) becomes (170,170,170), and results above 255 are
       // clamped.
       a[0] = .7f;
       a[5] = .7f;
       a[10] = .7f;

       a[1] = .8f;
       a[6] = .8f;
       a[11] = .8f;

       a[2] = .2f;
       a[7] = .2f;
       a[12] = .2f;

       cm.set(a);
       Paint p = new Paint();
       p.setColorFilter(new ColorMatrixColorFilter(cm));

		b = setImgToBlackWhite(b, p, matrix);

       return b;
	}

	/**
	 * Decodes the drawable, copies it through the matrix, and in grayscale mode draws that copy
	 * through the gray color filter into a new bitmap.
	 */
	private Bitmap loadBitmap(int drawableId, Matrix matrix, boolean isColorMode){
		Bitmap b = GParamter.loadBitmap(getResources(), drawableId);
		b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);

		if(isColorMode){
			return b;
		}else{
	       ColorMatrix cm = new ColorMatrix();

	       //饱和列表
	       float []a=new float[20];//矩阵数组
	       resetColorArray(a);

	       a[0] = .7f;
	       a[5] = .7f;
	       a[10] = .7f;

	       a[1] = .8f;
	       a[6] = .8f;
	       a[11] = .8f;

	       a[2] = .2f;
	       a[7] = .2f;
	       a[12] = .2f;

	       cm.set(a);
	       Paint p = new Paint();
	       p.setColorFilter(new ColorMatrixColorFilter(cm));

			b = setImgToBlackWhite(b, p, matrix);

	       return b;
		}
	}

	/**
	 * Renders the source once through the paint's color filter into a new ARGB_8888 bitmap of the
	 * same size; the source bitmap is not modified.
	 */
	private Bitmap setImgToBlackWhite(Bitmap b, Paint p, Matrix matrix){
		Bitmap f = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(f);
		c.drawBitmap(b, 0, 0, p);

		return f;
	}

	/**
	 * 多线程处理游戏绘制
	 */
	class InkViewEngine extends Engine implements Runnable, SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener{

		public static final int DEFAULT_SCREEN_WIDTH = 480;
		public static final int DEFAULT_SCREEN_HEIGHT = 854;
		/**
		 * Number of frames between refreshes of location, weather and scene state.
		 */
		public static final int DEFAULT_GET_TIME_TICK = 30000;
		public static final int PINE_MAX_SHAKE_ANGLE = 15;
		public static final long TRIAL_TIME_EXPIRE = 10*60*1000l;

		private InkView _view = null;
		private Thread _mainThread = null;
		private Weather _weather = null;
		private Location _location = null;
		private AlertDialog alert = null;
		private Button _buyButton = null;
		private Button _doneButton = null;
		private View _buyView = null;
		private WindowManager _wm = null;
		private WindowManager.LayoutParams _params = null;
		/**
		 * Created when the engine is constructed, so the posted frames of the run() loop execute
		 * on the looper of that thread.
		 */
		private final Handler _mHandler = new Handler();
		private int _fps;
		private int _fpsCostTime;
		private float _standFPSRate;
		private Scene _scene = null;
		private boolean _isExit = false;
		public boolean _isUseGPS = false;

		private boolean _isTrialTimeExpire = false;

		/**
		 * 屏幕属性
		 */
		private int _screenWidth = 0;
		private int _screenHeight = 0;

		/**
		 * 松树摇晃动作角度
		 */
		private int _pineShakeCount = 0;

		/**
		 * 记时时间
		 */
		private int _timeTick = 0;
		private int _time = 0;
		public int _updateTime = 1;

		/**
		 * 系统事件接收
		 */
		private Handler myHandler = new Handler() {
			// Message codes: Location.UPDATE enables location with 1000 as its second argument,
			// Location.REMOVE removes it, 1002 opens _webSite in a browser task, and
			// R.layout.buy_window builds the trial panel. Any exception is passed to
			// GParamter.ErrorPrint so the handler keeps running.
			public void handleMessage(Message msg) {
				try{
					switch(msg.what){
						case Location.UPDATE:
							_location.set(true, 1000);
							break;
						case Location.REMOVE:
							_location.remove();
							break;
						case 1002:
							Intent myIntent = new Intent(Intent.ACTION_VIEW , Uri.parse(_webSite));
							myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(myIntent);
							break;
						case R.layout.buy_window:
							createTrialPanel();
							break;
					    default:
					    	super.handleMessage(msg);
					}
				}catch(Exception e){
					GParamter.ErrorPrint(this, e);
				}
		    }
		};

		private long _trialTime;
		private int test = 0;
		/**
		 * Elapsed time in milliseconds of the ad countdown in run(); -1 means the countdown is
		 * off.
		 */
		private int _adTime = -1;

		private static final int AD_TIME_LIMIT = 3*60*1000;

		public boolean _isStartCalcTrialTime = false;

		private AdKeyword _adKeyword = null;
		private View _adView = null;

		private boolean _isViewWeb = false;

		private boolean _isUpdateLocation;

		private int _latitude;

		private int _longitude;

		private int _hour;

		private int _day;

		private int _month;

		private int _year;

		private int _minutes;

		private int _mode;

		private SharedPreferences mPrefs;

		private String _webSite;

		/**
		 * Fields are loaded from "gameSetting" first; onSharedPreferenceChanged then applies the
		 * "InkView" preferences over them.
		 */
		public InkViewEngine(InkView view){
			_view = view;
			_time = DEFAULT_GET_TIME_TICK;
			// Starting one past _time makes the first run() step refresh location, weather and
			// scene state at once.
			_timeTick = _time + 1;

			_scene = Scene.newInstance(_view);

			_location = Location.newInstance(_view, false, 2);
			_weather = Weather.newInstance(_view);

			SharedPreferences settings = _view.getSharedPreferences("gameSetting", Context.MODE_PRIVATE);
			_isUpdateLocation = settings.getBoolean("IsUpdateLocation", false);
			_latitude = settings.getInt("Latitude", 0);
			_longitude = settings.getInt("Longitude", 0);
			_updateTime = settings.getInt("UpdateTime", 2);
			_hour = settings.getInt("Hour", 0);
			_day = settings.getInt("Day", 0);
			_month = settings.getInt("Month", 0);
			_year = settings.getInt("Year", 0);
			_minutes = settings.getInt("Minutes", 0);
			_isUseGPS = settings.getBoolean("IsUseGPS", false);
			// Zeroing _mode makes the first onSharedPreferenceChanged call see a changed mode, so
			// changeFPS sets _fpsCostTime before any frame is timed.
			_mode = 0;

			mPrefs = InkView.this.getSharedPreferences("InkView", Context.MODE_PRIVATE);
			mPrefs.registerOnSharedPreferenceChangeListener(this);
			// A null key applies every preference at once, including the initial frame rate and
			// color mode.
			onSharedPreferenceChanged(mPrefs, null);
			test = 0;

			updateLocation(false);
			_webSite = view.getResources().getString(R.string.full_version_web_site);

			_adKeyword = AdKeyword.newInstance();

			AdManager.setTestDevices( new String[] { "emulator" } );

			// This thread runs run() only once; after that each frame re-posts itself through
			// _mHandler.
			_mainThread = new Thread(this);
			_mainThread.start();
		}

		@Override
		public void onDestroy() {

			super.onDestroy();
			saveTrialTime();

			mPrefs.unregisterOnSharedPreferenceChangeListener(this);
			_mHandler.removeCallbacks(this);
			System.gc();
		}

	    public void saveTrialTime(){
	    }

	    /**
	     * Stores the current clock fields as the last-update timestamp that updateLocation
	     * compares against. Date.getYear is years since 1900, and both sides use the same value.
	     */
	    public void save(){
	    	SharedPreferences settings = _view.getSharedPreferences("gameSetting", Context.MODE_PRIVATE);
	    	SharedPreferences.Editor saver = settings.edit();
	    	saver.putInt("UpdateTime", _updateTime);
	    	saver.putBoolean("IsUseGPS", _isUseGPS);

	    	Date curDate = new Date(System.currentTimeMillis());
	    	saver.putInt("Hour", curDate.getHours());
	    	saver.putInt("Day", curDate.getDate());
	    	saver.putInt("Month", curDate.getMonth());
	    	saver.putInt("Year", curDate.getYear());
	    	saver.putInt("Minutes", curDate.getMinutes());
	    	saver.commit();
	    }

	    /**
	     * Triggers a location update when the saved timestamp is older than the chosen interval in
	     * hours (1, 2, 24, 720 or 2160). With isPost set it calls _location.postUpdate; otherwise
	     * it calls _location.set(true, 0).
	     */
	    public void updateLocation(boolean isPost){
	    	Date curDate = new Date(System.currentTimeMillis());
	    	SharedPreferences settings = _view.getSharedPreferences("gameSetting", Context.MODE_PRIVATE);

	    	_updateTime = settings.getInt("UpdateTime", 1);
	    	_hour = settings.getInt("Hour", 0);
	    	_day = settings.getInt("Day", 0);
	    	_month = settings.getInt("Month", 0);
	    	_year = settings.getInt("Year", 0);
	    	_minutes = settings.getInt("Minutes", 0);
	    	_mode = settings.getInt("Mode", 1);

	    	if(_updateTime ==1
	    			&& (curDate.getHours()>_hour || curDate.getDate()>_day || curDate.getMonth() >_month || curDate.getYear()>_year)){

	    		if(isPost){
	    			_location.postUpdate();
	    		}else{
	    			_location.set(true,0);
	    		}
	    	}
	    	// Two-hour interval example: saved hour 10 and current hour 12 gives 12 >= 12, so an
	    	// update fires. The next-day clause covers saved hours late in the previous day.
	    	if(_updateTime ==2
	    			&& (curDate.getHours()>=_hour+2 || curDate.getDate()>_day && _hour-24+2<=curDate.getHours()
	    					|| curDate.getDate()>_day+1 || curDate.getMonth() >_month || curDate.getYear()>_year)){

	    		if(isPost){
	    			_location.postUpdate();
	    		}else{
	    			_location.set(true,0);
	    		}
	    	}
	    	if(_updateTime ==24
	    			&& (curDate.getDate()>_day || curDate.getMonth() >_month || curDate.getYear()>_year)){

	    		if(isPost){
	    			_location.postUpdate();
	    		}else{
	    			_location.set(true,0);
	    		}
	    	}
	    	if(_updateTime ==720
	    			&& ( curDate.getMonth() >_month || curDate.getYear()>_year)){

	    		if(isPost){
	    			_location.postUpdate();
	    		}else{
	    			_location.set(true,0);
	    		}
	    	}
	    	// Quarter interval example: saved month 1 and current month 4 gives 4 >= 4, so an
	    	// update fires. The year-rollover clause covers saved months late in the previous
	    	// year.
	    	if(_updateTime ==2160
	    			&& (curDate.getMonth() >= _month+3 ||  curDate.getYear()>_year && _month-12+3<=curDate.getMonth() || curDate.getYear()>_year+1)){

	    		if(isPost){
	    			_location.postUpdate();
	    		}else{
	    			_location.set(true,0);
	    		}
	    	}
	    }

		@Override
		public void onVisibilityChanged(boolean visible) {
			if(visible){
				// Setting the counter to _time makes the first frame after showing not refresh,
				// since _time > _time is false, but the next frame does.
				_timeTick = _time;
				// Starts the loop directly; run() removes any pending callback before posting, so
				// at most one frame stays queued.
				run();
			}else{
				_mHandler.removeCallbacks(this);
			}
			super.onVisibilityChanged(visible);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			_timeTick = _time;
			run();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			_mHandler.removeCallbacks(this);
		}

		private void setScreenSize(int w, int h){
			_screenWidth = w;
			_screenHeight = h;
		}

		@Override
		public void run() {
			try{
				SurfaceHolder holder = getSurfaceHolder();

				Canvas canvas = null;
				long time = System.currentTimeMillis();

				displayTrial();

				// Post-increment compares the old count. With _time at 30000, a refresh happens
				// when the counter reaches 30001, and the counter then restarts at 0.
				if(_timeTick++ >_time){

					updateLocation(true);

					_weather.updateData();
					_scene.changeState();
					_scene.getWeatherEffect().gainWeather();
					_scene.getWeatherEffect().changeEffect();

					_timeTick = 0;
				}

				canvas = holder.lockCanvas();
				if(canvas!=null){
					// Bitmaps are loaded lazily on the first frame that has a canvas.
					if(_view.getBmpBoat()==null){
						_view.initBmp(_view.getEngine().getScreenWidth(), _view.getEngine().getScreenHeight());
					}
					if(_scene!=null){
						_scene.logic();
					}

					draw(canvas);
					holder.unlockCanvasAndPost(canvas);
				}

				// The delay is the frame budget minus the time this frame took, kept between 1 and
				// _fpsCostTime. Example: a 100 ms budget with 30 ms of work gives 70 ms.
				long sleep = _fpsCostTime - (System.currentTimeMillis()-time);

				if(sleep<0){
					sleep = 1;
				}
				if(sleep>_fpsCostTime){
					sleep = _fpsCostTime;
				}

				// The ad countdown adds the frame budget rather than measured time. At 100 ms per
				// frame, AD_TIME_LIMIT (180000) is reached after 1800 frames, and removeView then
				// stops the countdown.
				if(_adTime>=0 ){
					if(_adTime<AD_TIME_LIMIT){
						_adTime +=_fpsCostTime;
					}else{
						removeView();
					}
				}

				// While the trial-expired flag is set, every frame posts the buy_window message
				// again.
				if(_isTrialTimeExpire){
					Message msg = new Message();
					msg.what = R.layout.buy_window;
					_view._engine.getHandler().sendMessage(msg);
				}

				// Clearing before posting keeps a single pending frame even when run() is also
				// called from visibility or surface events.
				_mHandler.removeCallbacks(this);
				_mHandler.postDelayed(this, sleep);

			}catch(Exception e){
				Log.v(GParamter.TAG_NAME, e.toString());
			}
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
		}

		public void draw(Canvas canvas) {
			_scene.draw(canvas);
		}

		public int getScreenWidth(){
			return _screenWidth;
		}

		public int getScreenHeight(){
			return _screenHeight;
		}

		public Boat getBoat(){
			return _scene.getBoat();
		}

		public Hill getHill(){
			return _scene.getHill();
		}

		public Black getBlack(){
			return _scene.getBlack();
		}

		public Weather getWeather(){
			return _weather;
		}

		public Location getLocation(){
			return _location;
		}

		public WeatherEffect getWeatherEffect(){
			return _scene.getWeatherEffect();
		}

		public Scene getScene(){
			return _scene;
		}

		public boolean isUseGPS(){
			return _isUseGPS;
		}

		public int getUpdateTime(){
			return _updateTime;
		}

		/**
		 * 是否需要定位
		 */
		public boolean isUpdateLocation(){
			return _isUpdateLocation;
		}

		/**
		 * 得到用户经度和纬度
		 */
		public int getLatitude(){
			return _latitude;
		}

		public int getLongitude(){
			return _longitude;
		}

		/**
		 * Coordinates are always kept in memory but written to "gameSetting" only when location
		 * updating is enabled.
		 */
		public void setLatiAndLongi(int latitude, int longitude){
			_latitude = latitude;
			_longitude = longitude;

			if(_isUpdateLocation){
				SharedPreferences settings = _view.getSharedPreferences("gameSetting", Context.MODE_PRIVATE);
				SharedPreferences.Editor saver = settings.edit();
				saver.putBoolean("IsUpdateLocation", true);
				saver.putInt("Latitude", _latitude);
				saver.putInt("Longitude", _longitude);
				saver.commit();

			}
		}

		public Handler getHandler(){
			return myHandler;
		}

		public void setIsUpdateLocation(boolean isUpdate){
			_isUpdateLocation = isUpdate;
		}

		/**
		 * Reads the "InkView" preferences, switches bitmaps when the color choice differs from the
		 * current mode, and reconfigures location when GPS or the interval changed. It writes GPS
		 * and interval to "gameSetting", plus Mode if it changed. The key argument is ignored.
		 */
		@Override
		public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
			boolean isUseGPS = pref.getBoolean("GPS", false);
			int updateTime = Integer.parseInt(pref.getString("UpdateTime", "1"));
			int mode = Integer.parseInt(pref.getString("Mode", "10"));
			boolean isColor = pref.getBoolean("ColorModeCheck", false);

			// Equality here means the requested mode differs from the current one: isColor true
			// matches _isBlackWhite true only when a switch to color is asked for.
			if(isColor==_isBlackWhite){
				_isBlackWhite = !isColor;

				// Only loaded images are swapped, and the new active bitmap is pushed to the scene
				// classes that hold their own reference.
				if(_bmpBoat!=null){
					_bmpBoat = _isBlackWhite?_bmpBlackBoat:_bmpColorBoat;
					Boat.setBoat(_bmpBoat);
				}

				if(_bmpHill!=null){
					_bmpHill = _isBlackWhite?_bmpBlackHill:_bmpColorHill;
					Hill.setHill(_bmpHill);
				}

				if(_bmpInkBottom!=null){
					_bmpInkBottom = _isBlackWhite?_bmpBlackInkBottom:_bmpColorInkBottom;
				}
				if(_bmpMoon!=null){
					_bmpMoon = _isBlackWhite?_bmpBlackMoon:_bmpColorMoon;
					Black.setMoon(_bmpMoon);
				}
				if(_bmpPine!=null){
					_bmpPine = _isBlackWhite?_bmpBlackPine:_bmpColorPine;
				}

				WindowManager wm = ((WindowManager) _view.getSystemService(Context.WINDOW_SERVICE));
				// Loads any images still null, using the mode just set.
				_view.initBmp(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
			}

			if((_isUseGPS != isUseGPS || _updateTime != updateTime) && _location!=null){

				_location.setUseGPS(isUseGPS);

				if(isUseGPS){
					_location.set(isUseGPS, updateTime);

					// Forces a full refresh on the next frame once GPS is turned on.
					_timeTick = _time + 1;
				}else{
					_location.remove();
				}
			}

			_updateTime = updateTime;
			_isUseGPS = isUseGPS;

			SharedPreferences settings = _view.getSharedPreferences("gameSetting", Context.MODE_PRIVATE);
	    	SharedPreferences.Editor saver = settings.edit();
	    	saver.putBoolean("IsUseGPS", _isUseGPS);
	    	saver.putInt("UpdateTime", _updateTime);

	    	if(_mode !=mode){
	    		saver.putInt("Mode", mode);

	    		_mode = mode;
	    		changeFPS(mode);
	    	}

	    	saver.commit();
		}

		/**
		 * Sets the frame budget and speed factor. Mode 10 gives 1000/10 = 100 ms and 20/10 = 2.
		 * The budget is whole milliseconds and the factor is not, so 30 gives 33 ms and 2/3; 0
		 * throws ArithmeticException.
		 */
		public void changeFPS(int fps){
			_fps = fps;

			_fpsCostTime = 1000/_fps;
			_standFPSRate = (float)GParamter.STAND_FPS/_fps;
		}

		public float getStandFPSRate(){
			return _standFPSRate;
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);

			// Both dimensions must change to rebuild the scene. A rotation from 480x854 to 854x480
			// qualifies; a change in only one dimension keeps the current scene.
			if(_screenWidth!=width && _screenHeight!=height){

				Scene.destroy();
				_scene = Scene.newInstance(_view);
				_screenWidth = width;
				_screenHeight = height;

				if(_wm!=null){
					// The overlay view is resized to the new screen only while it is attached,
					// which is while _wm is non-null.
					_params = new WindowManager.LayoutParams(
							_screenWidth, _screenHeight, WindowManager.LayoutParams.TYPE_PRIORITY_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
					_params.gravity = Gravity.TOP | Gravity.RIGHT;
			        _params.setTitle("Load Average");
			        _wm.updateViewLayout(_buyView, _params);
				}
			}
		}

		public void onOffsetsChanged(float xOffset, float yOffset,
	            float xOffsetStep, float yOffsetStep,
	            int xPixelOffset, int yPixelOffset){

			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
			// Any home-screen scroll starts the trial timing and tries to build the trial panel.
			_isStartCalcTrialTime = true;
			createTrialPanel();
		}

		private void createTrialPanel(){
			if(_wm==null){
			}
		}

		private void displayTrial(){
		}

		/**
		 * Requires _wm and _buyView to be attached. It detaches the overlay, clears the trial
		 * timer and stops the ad countdown by setting _adTime to -1.
		 */
		private void removeView(){
			_wm.removeView(_buyView);
			_wm = null;
			_buyView = null;
			_doneButton = null;
			_buyButton = null;
			_trialTime = 0l;
			saveTrialTime();
			_adTime = -1;
			_isTrialTimeExpire = false;
		}

		@Override
		public void onClick(View v) {
			// Buy closes the panel and then opens _webSite in a new task; Done only closes it.
			if(v ==_buyButton){
				removeView();

				Intent myIntent = new Intent(Intent.ACTION_VIEW , Uri.parse(_webSite));
				myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				InkView.this.startActivity(myIntent);
			}
			if(v ==_doneButton){
				removeView();
			}
		}

	}
}
