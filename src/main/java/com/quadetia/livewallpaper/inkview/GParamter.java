package com.quadetia.livewallpaper.inkview;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.Random;

/**
 * The parameters for the game
 * 
 */
public class GParamter {

	// my debug
	public static boolean DEBUG = true;
	public static String TAG_NAME = "InkView";

	// FPS
	public static final int FPS = 10;

	// axis index
	public static final int X = 0;
	public static final int Y = 1;

	// screen location
	public static final int LEFT = 0;
	public static final int TOP = 1;
	public static final int RIGHT = 2;
	public static final int BOTTOM = 3;
	
	// alpha position in a color matrix array
	public static final int COLOR_MATRIX_ALPHA_POS = 18;
	
	// matrix location
	public static final int MATRIX_SCALE_X = 0;
	public static final int MATRIX_POS_X = 2;
	public static final int MATRIX_SCALE_Y = 4;
	public static final int MATRIX_POS_Y = 5;
	
	/**
	 * Milliseconds per frame at the target rate, 1000 / 10 = 100.
	 */
	public static final int FRAME_COST_TIME = 1000 / FPS;
	public static final int SAVE_FPS = 5;
	public static final int STAND_FPS = 20;
	// angle sine table, sin(1) to sin(90) degrees
	public static final float SIN_TABLE[] = { 0.0174524064f, 0.0348994967f,
			0.0523359562f, 0.0697564737f, 0.0871557427f, 0.1045284633f,
			0.1218693434f, 0.1391731010f, 0.1564344650f, 0.1736481777f,
			0.1908089954f, 0.2079116908f, 0.2249510543f, 0.2419218956f,
			0.2588190451f, 0.2756373558f, 0.2923717047f, 0.3090169944f,
			0.3255681545f, 0.3420201433f, 0.3583679495f, 0.3746065934f,
			0.3907311285f, 0.4067366430f, 0.4226182617f, 0.4383711468f,
			0.4539904997f, 0.4694715628f, 0.4848096202f, 0.5000000000f,
			0.5150380749f, 0.5299192642f, 0.5446390350f, 0.5591929035f,
			0.5735764364f, 0.5877852523f, 0.6018150232f, 0.6156614753f,
			0.6293203910f, 0.6427876097f, 0.6560590290f, 0.6691306064f,
			0.6819983601f, 0.6946583705f, 0.7071067812f, 0.7193398003f,
			0.7313537016f, 0.7431448255f, 0.7547095802f, 0.7660444431f,
			0.7771459615f, 0.7880107536f, 0.7986355100f, 0.8090169944f,
			0.8191520443f, 0.8290375726f, 0.8386705679f, 0.8480480962f,
			0.8571673007f, 0.8660254038f, 0.8746197071f, 0.8829475929f,
			0.8910065242f, 0.8987940463f, 0.9063077870f, 0.9135454576f,
			0.9205048535f, 0.9271838546f, 0.9335804265f, 0.9396926208f,
			0.9455185756f, 0.9510565163f, 0.9563047560f, 0.9612616959f,
			0.9659258263f, 0.9702957263f, 0.9743700648f, 0.9781476007f,
			0.9816271834f, 0.9848077530f, 0.9876883406f, 0.9902680687f,
			0.9925461516f, 0.9945218954f, 0.9961946981f, 0.9975640503f,
			0.9986295348f, 0.9993908270f, 0.9998476952f, 1.0000000000f };

	private static Random rand = new Random(System.currentTimeMillis());

	/**
	 * get a random int
	 * 
	 * @return random int
	 */
	public static int getRandom() {
		return rand.nextInt();
	}

	/**
	 * get a random int between begin and end value
	 * 
	 * @param begin
	 * @param end
	 * @return
	 */
	public static int getRandom(int begin, int end) {
		if (begin > end) {
			// Swaps begin and end without a temporary by XOR, so reversed bounds such as (10, 3)
			// become (3, 10).
			begin = begin ^ end;
			end = begin ^ end;
			begin = begin ^ end;
		}
		// Random.nextInt throws IllegalArgumentException when end equals begin, since the bound
		// must be positive; the result is in [begin, end), so end itself is never returned.
		return rand.nextInt(end - begin) + begin;
	}

	/**
	 * get angle cos value
	 * 
	 * @param _angle
	 *            The angle value
	 * @return value
	 */
	public static float cos(int _angle) {
		// Uses cos(a) = sin(90 - a), so cos(30) reads the table at 60 degrees; angles above 90
		// give a negative argument, so cos(120) is sin(-30) = -0.5.
		return sin(90 - _angle);
	}

	/**
	 * get angle sine value
	 * 
	 * @param _angle
	 *            The angle value
	 * @return value
	 */
	public static float sin(int _angle) {
		// sin(-a) = -sin(a), so -30 gives -sin(30); angles below -90 give 1 and angles above 90
		// fall outside the table and give -1.
		if (_angle < 0) {
			return -sin(-_angle);
		}
		if (_angle == 0) {
			return 0.0f;
		}
		// table starts at 1 degree
		return _angle >= 1 && _angle <= 90 ? SIN_TABLE[_angle - 1] : -1.00f;
	}

	/**
	 * get a random int between 0 and end value
	 * 
	 * @param end
	 * @return
	 */
	public static int getRandom(int end) {
		return rand.nextInt(end);
	}

	/**
	 * print debug info
	 * 
	 * @param strName
	 *            : info title
	 * @param strValue
	 *            : info content
	 */
	public static void Print(String strName, String strValue) {
		Log.v(TAG_NAME, strName + strValue);
	}

	/**
	 * print exception info
	 * 
	 * @param obj
	 *            : class
	 * @param e
	 *            : exception
	 */
	public static void ErrorPrint(Object obj, Exception e) {
		ErrorPrint(obj, e, null);
	}

	/**
	 * print exception info
	 * 
	 * @param obj
	 *            : error class instance
	 * @param e
	 *            : error info
	 * @param errMsg
	 *            : error message
	 */
	public static void ErrorPrint(Object obj, Exception e, String errMsg) {
		// Messages are logged only while DEBUG is true; null parts are left out of the message.
		if (GParamter.DEBUG) {
			String err = "";
			if (obj != null)
				err += "class:" + obj.toString();
			if (e != null)
				err += " error: " + e.toString();
			if (errMsg != null)
				err += " errMsg: " + errMsg;
			Log.v(TAG_NAME, err);
		}
	}

	/**
	 * get a bitmap from big bitmap image
	 * 
	 * @param srcBmp
	 *            source bitmap picture
	 * @param x
	 *            cut X
	 * @param y
	 *            cut Y
	 * @param width
	 *            cut width
	 * @param height
	 *            cut height
	 * @return bitmap
	 */
	public static Bitmap loadBitmap(Bitmap srcBmp, int x, int y, int width,
			int height) {
		Bitmap bmp = null;
		if (null == srcBmp) {
			bmp = null;
		} else {
			try {
				// Any exception from an out-of-bounds cut is swallowed and null is returned, so
				// callers must check for null.
				bmp = Bitmap.createBitmap(srcBmp, x, y, width, height);
			} catch (Exception e) {
			}
		}

		return bmp;
	}

	/**
	 * load bitmap from resources
	 * 
	 * @param res
	 *            The resources
	 * @param id
	 *            resources ID
	 * @return bitmap
	 */
	public static Bitmap loadBitmap(Resources res, int id) {
		Bitmap bmp = null;
		try {
			// Returns null when decoding throws; the stack trace is printed and the error is not
			// rethrown.
			bmp = BitmapFactory.decodeResource(res, id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmp;

	}

	/**
	 * init an array as an identity matrix (3x3 or 4x5 color matrix)
	 * 
	 * @param array
	 *            The array to display alpha
	 */
	public static void initAlphaArray(float[] array) {
		int i = 0;
		// clear all entries
		for (i = 0; i < array.length; i++) {
			array[i] = 0.0f;
		}

		// Arrays of any other length are left all zero.
		switch (array.length) {
		case 9:
			for (i = 0; i < 3; i++) {
				// Index i * 3 + i puts 1 on the diagonal of a row-major 3x3 array: positions 0, 4,
				// 8.
				array[i * 3 + i] = 1.0f;
			}
			break;
		case 20:
			for (i = 0; i < 4; i++) {
				// The 4x5 color matrix has five columns per row, so the diagonal is 0, 6, 12, 18;
				// position 18 is also the alpha scale at COLOR_MATRIX_ALPHA_POS.
				array[i * 5 + i] = 1.0f;
			}
			break;
		}
	}
}
