/*
 * Static helpers for the player core, sharing no state beyond a log tag. Subtitles are handled in
 * two steps: parseSubtitleFormat reads the header carried in a Parcel into a
 * SubtitleData.SubtitleFormat, and filterSubtitleRect and filterSubtitleText then read that
 * format's column count, field positions, script resolution and screen metrics to split each event
 * line. The format must therefore be parsed before either filter runs, or they work from the
 * format's defaults. The other helpers read a DTS info file, query system properties through
 * reflection, copy an asset, delete a data directory, check connectivity and format an int as a
 * dotted address.
 */
package com.youku.aliplayercore.utils;

import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.youku.aliplayercore.media.extend.DTSInformation;
import com.youku.aliplayercore.media.extend.ScreenDisplayerProperty;
import com.youku.aliplayercore.media.extend.SubtitleData;
import com.youku.aliplayercore.media.utils.Constants;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ApcUtils {
	private static final String TAG = "Ap_Core_" + ApcUtils.class.getSimpleName();

	public static String getCurrentSystemTime() {
		// The pattern prints the hour as 1-12 (hh) with no AM/PM field, and milliseconds as three
		// digits; a new formatter is built on each call, so no formatter is shared between
		// threads.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd   hh:mm:ss:SSS");
		return dateFormat.format(new java.util.Date());
	}

	/**
	 * Used for clear data dir file
	 * @param context
	 * @param fileName
	 */
	public static boolean deleteDataDirFile(Context context,String fileName){
		boolean isDelete = false;
		if(null != context && null != fileName){
			// getDir creates the directory when it is missing, so the else branch is not reached
			// in practice; File.delete then succeeds only when the directory is empty, and the
			// method returns false otherwise.
			File file = context.getDir(fileName, Context.MODE_PRIVATE);
			if(null != file){
				ApcLog.d(TAG, "The " + fileName + " dir is:" + file.getAbsolutePath());

				isDelete = file.delete();
			}else{
				ApcLog.e(TAG, "Not find the "+ fileName);
			}
		}else{
			ApcLog.e(TAG, "deleteDataDirFile,input parameter == null");
		}

		return isDelete;
	}

	/**
	 * Copy pb file to data dir
	 * @param context
	 * @param writePath
	 */
	public static boolean writeFiletoDataDir(Context context,String writePath) {
		InputStream inputStream = null;
		BufferedOutputStream bufferOutPutStream = null;

		boolean isSuccess = false;
		try {
			// A missing or unreadable asset leaves inputStream null, so the copy is skipped and
			// false is returned.
			inputStream = context.getResources().getAssets().open("pb.xml");
		} catch (Exception e1) {
			ApcLog.e(TAG, "Read bp.xml fail form assets folder!!!");
		}

		if (null != inputStream) {

			try {
				// writePath is a file name inside the app's private files directory, and
				// MODE_PRIVATE replaces any existing file of that name.
				FileOutputStream outputStream = context.openFileOutput(writePath,
				        Context.MODE_PRIVATE);

				bufferOutPutStream = new BufferedOutputStream(outputStream);
				byte[] buffer = new byte[1024];
				int len;
				// The asset is copied in chunks of up to 1024 bytes until read returns -1 at end
				// of stream.
				while ((len = inputStream.read(buffer)) != -1) {
					bufferOutPutStream.write(buffer, 0, len);
				}

				isSuccess = true;

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (null != inputStream) {
						inputStream.close();
					}

					if (null != bufferOutPutStream) {
						bufferOutPutStream.close();
					}
				} catch (Exception e2) {
					// Closing the buffered stream flushes its last bytes, so a failure here turns
					// an apparently finished copy back into false.
					isSuccess = false;
				}
			}
		}

		return isSuccess;
	}

	/**
	 * Get the int data form SystemProperties
	 * @param key
	 * @return
	 */
	 public static int getIntSystemProperties(String key) {
        int value = 0;

        try {
        	// SystemProperties is reached through reflection; a missing key yields the default 0
        	// passed below, and any reflection failure also yields 0, so 0 cannot tell the two
        	// apart.
        	Class<?> systemProperties = Class.forName("android.os.SystemProperties");
    		Class[] parameter = new Class[] { String.class, int.class };
    		Method getIntMethod = systemProperties.getMethod("getInt", parameter[0],parameter[1]);
    		// getInt is static, so the receiver passed to invoke is ignored.
    		value = (Integer) getIntMethod.invoke(systemProperties, key , 0);
        } catch (Exception e) {
            ApcLog.e(TAG, "Get system property fail :" + e.getMessage());
        }

        return value;
    }

	 /**
	  * Get the string data form SystemProperties
	  * @param key
	  * @return
	  */
	 public static String getStringSystemProperties(String key) {
	        // Stays null only when the reflective lookup throws; otherwise the returned value is
	        // whatever the property lookup gives.
	        String value = null;

	        try {
	        	Class<?> systemProperties = Class.forName("android.os.SystemProperties");
	    		Class[] parameter = new Class[] { String.class};
	    		Method getStringMethod = systemProperties.getMethod("get", parameter[0]);
	    		value = (String) getStringMethod.invoke(systemProperties, key );
	        } catch (Exception e) {
	            ApcLog.e(TAG, "Get system property fail :" + e.getMessage());
	        }

	        return value;
	    }

	 /* Used to parse rect subtitle  */
	 public static Rect filterSubtitleRect(String subtitle, SubtitleData.SubtitleFormat format){
		 // Returns null only for a null subtitle; otherwise a Rect is returned that stays all
		 // zeros when the line has too few fields or a coordinate fails to parse.
		 Rect rect = null;
		 if(null == subtitle){
			 ApcLog.e(TAG, "Input parameter subtitle == null");
		 }else{
			 rect = new Rect();
			 String splitStr[] = null;
			 try {
				 splitStr = subtitle.split(",");
			} catch (Exception e) {
				ApcLog.e(TAG, "filterSubtitleRect,parse x y exception :" + e.getMessage());
				return rect;
			}

			// The line must have at least as many comma-separated fields as the header declared
			// columns; the first four entries of format.position choose which fields give x1, y1,
			// x2 and y2.
			if(null != splitStr && splitStr.length >=format.eventCount){
				int x1 = 0;
				int y1 = 0;
				int x2 = 0;
				int y2 = 0;
				try {
					x1 = Integer.parseInt(splitStr[format.position[0]]);
					y1 = Integer.parseInt(splitStr[format.position[1]]);
					x2 = Integer.parseInt(splitStr[format.position[2]]);
					y2 = Integer.parseInt(splitStr[format.position[3]]);

				} catch (Exception e) {
					ApcLog.e(TAG, "filterSubtitleRect,parse x y exception :" + e.getMessage());
					return rect;
				}

				// Only the right and bottom values are scaled by density: with density 2.0 and x2
				// = 100, right becomes 200, and the compound assignment truncates the float
				// product back to int.
				x2 *= format.screenDprop.DisPlaydensity;
				y2 *= format.screenDprop.DisPlaydensity;

				rect.left =x1;
				rect.top = y1;
				rect.right = x2;
				rect.bottom = y2;

				ApcLog.i(TAG, "filterSubtitleRect: rect:" + rect);
			}else{
				if(null == splitStr){
					ApcLog.e(TAG, "filterSubtitleRect: splitStr== null");
				}else{
					ApcLog.e(TAG, "filterSubtitleRect: splitStr.length != format.eventCount)"
						+ " length:" + splitStr.length + " ,count:" + format.eventCount);
				}
			}
		 }

		 return rect;
	 }


	 /* Used to parse subtitle text  */
	 public static byte[] filterSubtitleText(String subtitle, SubtitleData.SubtitleFormat format, Rect rect){
		 // Returns the display text as bytes; as a side effect, a position override tag in the
		 // text is written into the caller's rect.
		 if(null == subtitle){
			 ApcLog.e(TAG, "filterSubtitleText,Input parameter subtitle == null");
			 return null;
		 }else{
			 ApcLog.i(TAG, "filterSubtitleText,full subtitle text:" + subtitle);
			 String tsubtitle = subtitle;
			 StringBuilder strBuilder = new StringBuilder();
			 String splitStr[] = null;
			 try {
				tsubtitle = getStringNoBlank(tsubtitle);
				splitStr = tsubtitle.split(",");
			} catch (Exception e) {
				e.printStackTrace();
				ApcLog.e(TAG, "filterSubtitleText,Split subtitle text exception :" + e.getMessage());
			}

			 try {
				// With enough fields, the text is taken from column eventCount-1 onward and
				// rejoined with commas, since the text itself may contain commas: with eventCount
				// 10 and 12 fields, fields 9, 10 and 11 become "a,b,c".
				if(null != splitStr && splitStr.length >=format.eventCount){

					if(null != splitStr){
						int index = format.eventCount -1;
						while(splitStr.length > index + 1){
							strBuilder.append(splitStr[index ++]);
							strBuilder.append(",");
						}
						strBuilder.append(splitStr[index]);

						tsubtitle = strBuilder.toString();
						strBuilder.delete(0, strBuilder.length());
					}
				}else{
					// With too few fields, only what follows the last comma is kept, and a line
					// without any comma is returned whole.
					int start = tsubtitle.lastIndexOf(",");
					ApcLog.i(TAG, "filterSubtitleText,Test start position is:" + start);
					if(start == -1){
						ApcLog.i(TAG, "filterSubtitleText,subtitle do'nt contain ,");
						return tsubtitle.getBytes();
					}else{
						tsubtitle = tsubtitle.substring(start + 1, tsubtitle.length());
					}
				}
			} catch (Exception e) {
				ApcLog.e(TAG, "Parse subtitle text exception e:" + e.getMessage());
				e.printStackTrace();
			}

			 subtitle = tsubtitle;

			 ApcLog.i(TAG, "filterSubtitleText,Subtitle text:" + subtitle);

			 if(null != subtitle){

				 // A line with no closing brace has no override tags, so it is returned unchanged.
				 int indexEnd = subtitle.lastIndexOf("}");

				 if(indexEnd == -1){
					 ApcLog.i(TAG, "filterSubtitleText,subtitle do'nt contain {}");
					 return tsubtitle.getBytes();
				 }else{
					 // Matches the literal text {\pos( ; the Java string doubles the backslash.
					 if(subtitle.contains("{\\pos(")){
						 try {
							 ApcLog.i(TAG, "filterSubtitleText,the subtitle contains position information");
							 String tag = "{\\pos(";
							 int indexStart = subtitle.indexOf(tag);
							 String tmpStr = subtitle.substring(indexStart, subtitle.length());

							 indexEnd = tmpStr.indexOf(")");
							 // Keeps only the text between {\pos( and the first closing
							 // parenthesis after it, e.g. "320,400".
							 tmpStr = tmpStr.substring(tag.length(), indexEnd);

							 String[] strSplit=tmpStr.split(",");
							 strSplit[0] = strSplit[0].trim();
							 int x = Integer.parseInt(strSplit[0]);
							 strSplit[1] = strSplit[1].trim();
							 int y = Integer.parseInt(strSplit[1]);
							 // Scales from the script resolution to 1280x720 and then by density:
							 // with defaultX 640, x 320 and density 2, x becomes 320 * 2 * 2 =
							 // 1280.
							 x = (int) (x * (1280.0f / format.defaultX) * format.screenDprop.DisPlaydensity);
							 y = (int) (y * (720.0f / format.defaultY) * format.screenDprop.DisPlaydensity);
							 // rect.left serves as a side flag rather than a coordinate: 1 means
							 // right holds the distance from the left edge, 0 means the distance
							 // from the right edge. On a 1920-wide screen, x 1280 is past 960, so
							 // right becomes 640 and left 0.
							 if(x < (format.screenDprop.DisPlaywidth/2)){
								 rect.left = 1;
							 }else{
								 x = format.screenDprop.DisPlaywidth - x;
								 rect.left = 0;
							 }
							 // A null rect throws inside this try, so the position is only logged
							 // and text filtering still continues.
							 rect.top = 1;
							 rect.right = x;
							 rect.bottom = y;
							 ApcLog.i(TAG, "filterSubtitleText: rect:" + rect);
						} catch (Exception e) {
							 ApcLog.e(TAG, "filterSubtitleText,split string exception :" + e.getMessage());
						}
					 }

					 try {
						 // Strips every {...} override block, leaving the visible text.
						 subtitle = removeExcessContent(subtitle);
						 ApcLog.i(TAG, "filterSubtitleText,after filter subtitle content:" + subtitle);
					} catch (Exception e) {
						 ApcLog.e(TAG, "filterSubtitleText,Split subtitle text exception :" + e.getMessage());
					}

				 }
			 }
		 }

		 // The text is encoded with the platform default charset.
		 return subtitle.getBytes();
	 }

	 /**
	  * Replace \N with a line break and remove \h
	  * @param str
	  * @return
	  */
	 public static String getStringNoBlank(String str) {
		 // Turns the subtitle hard line break \N into a newline and removes the hard space \h;
		 // null or empty input is returned as is.
		 String strDest = str;
	        if (str != null && !"".equals(str)) {
	        	strDest = str.replace("\\N", "\n").replace("\\h", "");
	        }
		 return strDest;
 }

	 /**
	  * Parse DTS information
	  * @param infoFilePath
	  * @return
	  */
	 public static DTSInformation parseDTSInfo(String infoFilePath){
		 // Returns null when the path is null, the file is missing or it cannot be opened;
		 // otherwise a DTSInformation holding whatever fields were found.
		 if(null == infoFilePath){
			 ApcLog.e(TAG, "Input parameter is null ,can'nt get DTS information");
			 return null;
		 }

		 File file=new File(infoFilePath);
		 if(!file.exists()){
			ApcLog.e(TAG, "DTS information file disexists~");
			return null;
		 }

		 InputStream inputStream = null;
		 InputStreamReader inputReader = null;
		 BufferedReader br = null;
		 int i = 0; //Counts the fields found so far
		 DTSInformation dtsInfo = new DTSInformation();
		 try {
			inputStream = new FileInputStream(file);
			if(null == inputStream){
				return dtsInfo;
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		}

		try {
			String dtsStr = null;
			inputReader = new InputStreamReader(inputStream);
			br = new BufferedReader(inputReader);
			 // Each value is the single character right after its key: "StreamType2" gives 2. A
			 // line such as "StreamType: 2" gives ':', and the resulting NumberFormatException
			 // ends the scan through the general catch, keeping the fields read so far.
			 while ((dtsStr = br.readLine())  !=  null) {
				 if(null == dtsStr){
					 continue;
				 }

				 if(dtsStr.contains("StreamType")){
					 int index = dtsStr.indexOf("StreamType");
					 String type = dtsStr.substring(index + 10, index +11);
					 ApcLog.i(TAG, "DTS audio Streamtype :" + type);
					 dtsInfo.setStreamType(Integer.valueOf(type));
					 i++;
				 }

				 if(dtsStr.contains("ApreCnt")){
					 int index = dtsStr.indexOf("ApreCnt");
					 String type = dtsStr.substring(index + 7, index +8);
					 ApcLog.i(TAG, "DTS audio presention count :" + type);
					 dtsInfo.setTotalApre(Integer.valueOf(type));
					 i++;
				 }

				 if(dtsStr.contains("HPSHint")){
					 int index = dtsStr.indexOf("HPSHint");
					 String type = dtsStr.substring(index + 7, index +8);
					 ApcLog.i(TAG, "DTS audio HPSHint :" + type);
					 dtsInfo.setHPS_hint(Integer.valueOf(type));
					 i++;
				 }

				 // i counts matches, not distinct keys, so a key repeated on later lines can end
				 // the scan before all three are seen.
				 if(3 == i){
					 break;
				 }
			 }
		} catch (IOException e) {
			e.printStackTrace();
		}catch(Exception e){
			ApcLog.e(TAG, "Parse dts file fail!" + e.getMessage());
		}finally{
			try {
				if(null != inputStream){
					inputStream.close();
				}
			} catch (Exception e2) {
			}
		}

		return dtsInfo;
	 }

	 /**
	  * Parse the PlayResX and PlayResY ,return the value
	  * @param line
	  * @param field
	  * @return
	  */
	 private static final int parseDefaultXY(String line, String field){
		 // Returns 0 for null arguments, an absent field or an unparsable value, so callers treat
		 // 0 as "not found".
		 int defaultXOrY = 0;

		 if(line == null || field == null){
			 ApcLog.e(TAG, "parseDefaultXY,input parameter ==null");
			 return defaultXOrY;
		 }

         int index = line.indexOf(field);
         if (index == -1) return defaultXOrY;
         // Takes what follows field, wherever it stands in the line. "PlayResX: 1920" gives 1920.
         // A result of 0 means the value was missing or unparsable.
         String xOryStr = line.substring(index + field.length(), line.length()).trim();
         try {
        	 defaultXOrY = Integer.parseInt(xOryStr);
        	 ApcLog.i(TAG, "parseDefaultXY ,subtitle default x y:" + defaultXOrY);
           } catch (Exception e) {
             ApcLog.e(TAG, "parseSubtitleFormat ,parseInt exception :" + e.getMessage());
        	 }

		 return defaultXOrY;
	 }

	/* Used to get subtitle format  */
	public static SubtitleData.SubtitleFormat parseSubtitleFormat(Parcel parcel, Context context){
		// A format is always returned: with null input or an empty header it carries the defaults
		// set by its constructor, plus screen metrics when a context was given.
		SubtitleData.SubtitleFormat format = new SubtitleData.SubtitleFormat();
		if(null == parcel || null == context){
			ApcLog.e(TAG, "parseSubtitleFormat,input parameter parcel == null");
			return format;
		}

		//Fill screen property
		ScreenDisplayerProperty sdp = new ScreenDisplayerProperty();
		DisplayMetrics dm = new DisplayMetrics();
		// The new DisplayMetrics is replaced by the application's own metrics, whose pixel size
		// and density later scale subtitle coordinates.
		dm = context.getApplicationContext().getResources().getDisplayMetrics();
		sdp.DisPlaywidth = dm.widthPixels;
		sdp.DisPlayheight = dm.heightPixels;
		sdp.DisPlaydensity = dm.density;
		sdp.DisPlaydensityDpi = dm.densityDpi;
		ApcLog.d(TAG, "parseSubtitleFormat,screen displayer property:" + sdp.toString());
		format.screenDprop = sdp ;

		// Rewinds the parcel and skips two ints and two longs so that the next read is the header
		// byte array; this order must match how the parcel was written.
		parcel.setDataPosition(0);
		parcel.readInt();
		parcel.readInt();
		parcel.readLong();
		parcel.readLong();

		byte[] subHeader = parcel.createByteArray();
		String header = null;
		if(null == subHeader || subHeader.length <= 0){
			return format;
		}

		String subtitle = new String(subHeader);
		format.subtitleHeader = subtitle;

		try {
			// Without any of these markers, header stays null, so the substring below throws and
			// is caught, and the split after it fails too, leaving positions and eventCount at
			// their defaults.
			if(subtitle.contains("PlayResX:") || subtitle.contains("PlayResY:") || subtitle.contains("[Events]")){
				try {
					 InputStream is =new ByteArrayInputStream(subtitle.getBytes());
					 InputStreamReader inputReader = new InputStreamReader(is);
					 BufferedReader br = new BufferedReader(inputReader);

					String line = br.readLine();
					// done counts the markers seen; scanning stops once it reaches 3.
					int done = 0;  //status flag
					while(line != null) {
                        if (line.indexOf("PlayResX:") != -1) {
                        	int parsex = parseDefaultXY(line,"PlayResX:");
                        	//Keep the existing default when the value could not be parsed
                        	if(parsex != 0){
                        	      format.defaultX = parsex;
                        	}
                        	done++;
                        }

                        if(line.indexOf("PlayResY:") != -1){
                        	int parsey = parseDefaultXY(line,"PlayResY:");
                        	if(parsey != 0){
                  			  format.defaultY = parsey;
                        	}
                        	done++;
                        }

                        if (line.contains("[Events]")) {
			                      // The line right after [Events] is taken as the column list,
			                      // e.g. "Format: Layer, Start, End, Text".
			                      header = br.readLine();
				                   done++;
                        }

                        if(done == 3)break;

                        line = br.readLine();
                      }
				}catch(Exception e){
					ApcLog.e(TAG, "parseSubtitleFormat,change is exceptione :" + e.getMessage());
				}
			  }

			// Drops the "Format:" prefix (7 characters) so that only the column names remain.
			int start = header.indexOf("Format:");
			header = header.substring(start + 7, header.length());
			header = header.trim();

			ApcLog.d(TAG, "After parsed subtitle format:" + header);

		} catch (Exception e) {
			ApcLog.e(TAG, "parseSubtitleFormat,substring exception :" + e.getMessage());
		}

		ApcLog.d(TAG, "parseSubtitleFormat,subtitle header:" + header);

		try {
			// Each trimmed column name is compared with Constants.SUBTITLE_FORMAT_FIELD; a match
			// at index j stores the column number in position[j], so if entry 0 matches the third
			// column, position[0] becomes 2. Entries that match no column keep their defaults.
			String spl[]=header.split(",");
		     if (null != spl && spl.length > 0) {
			        for (int i = 0; i < spl.length; i++) {
                if(null == spl[i] ){
                	continue;
                }

				 spl[i] = spl[i].trim();
		       		 int j=0;
	       		     for(j=0; j< Constants.SUBTITLE_FORMAT_FIELD.length; j++){
                  if(spl[i] != null && spl[i].equals(Constants.SUBTITLE_FORMAT_FIELD[j])){
                  	format.position[j] = i;
                  	ApcLog.i(TAG, "parseSubtitleFormat,subtitle format position index:" + i);
                  	break;
                  	}
	       	    }
			      }
		      }

			  // The column count is later both the minimum number of fields an event must have
			  // and, minus one, where its text starts, so the text must be the last column.
			  format.eventCount = spl.length;
			  ApcLog.d(TAG, "parseSubtitleFormat,subtitle header event count:" + spl.length);
			}catch (Exception e) {
				  ApcLog.e(TAG, "parseSubtitleFormat,split exception :" + e.getMessage());
		}

		return format;
	}

	/* Used to remove excess contents  */
	public static String removeExcessContent(String subtitle) {
		// Returns null for null or empty input.
		String content = null;

		if(TextUtils.isEmpty(subtitle)){
			ApcLog.d(TAG, "removeExcessContent,input parameter subtitle ==null");
			return content;
		}

		StringBuilder sb = new StringBuilder();
		String tmp = subtitle;

		int start = 0;
		int end = 0;

		// Leading {...} blocks are dropped and text before the next brace is kept: "{\b1}Hi{\i1}
		// there" gives "Hi there".
		while(tmp.startsWith("{")
				|| (tmp.indexOf("{") != -1)){

			if(tmp.startsWith("{")){
				start = tmp.indexOf("}");
				// An unclosed brace would otherwise never be consumed
				if(start == -1){
					break;
				}
				tmp = tmp.substring(start + 1, tmp.length());
			}else{
				start = tmp.indexOf("{");

				String str = tmp.substring(0, start);
				sb.append(str);

				end = tmp.length();
				tmp = tmp.substring(start, end);
			}
		}

		// Whatever remains, including an unclosed brace and what follows it, is appended as plain
		// text.
		sb.append(tmp);
		content = sb.toString();

		return content;
	}

	  /**
	   * To judge whether connect to the net
	   * @param context
	   * @return
	   */
	  public static boolean isNetworkAvailable(Context context) {
			// False for a null context, a missing connectivity service, no active network, or an
			// active network that is not available.
			boolean ret = false;

			if (null == context) {
				ApcLog.e(TAG, "isNetworkAvailable, imput parameter context == null");
				return ret;
			}

			ConnectivityManager cm = (ConnectivityManager)
					 context.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (null == cm) {
				ApcLog.e(TAG, "isNetworkAvailable,cm == null");
			} else {
				NetworkInfo info = cm.getActiveNetworkInfo();
				if (null != info && info.isAvailable()) {
					ret = true;
				} else {
					ret = false;
				}
			}

			return ret;
		}

	/**
	 * Used to change Unit32 to ip type
	 * @param i
	 * @return
	 */
	public static String intToIp(int i) {
		return (i >> 24 & 0xFF) + "." +
			(i >> 16 & 0xFF) + "." +
			(i >> 8 & 0xFF)  + "." +
			(i & 0xFF);
	}
}
