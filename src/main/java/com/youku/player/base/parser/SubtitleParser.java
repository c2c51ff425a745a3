/*
 * Loads a JSON file of timed subtitle cues and returns the cue text for a playback position.
 * initSubtitleFile reads the file and passes the text to parserSubtitle, which keeps the results
 * list and points the current cue at its first entry. getSubtitleString converts a millisecond
 * position to whole seconds, checks the cached current cue first, and otherwise binary-searches
 * the list. The search assumes the cues are sorted by time and do not overlap. The hasInit flag is
 * only stored and reported for callers; nothing here changes it.
 */
package com.youku.player.base.parser;

import android.content.Context;
import android.text.TextUtils;

import com.youku.player.base.logger.LG;
import com.youku.player.base.utils.FileUtil;
import com.youku.player.base.utils.StringUtil;
import com.youku.player.base.utils.SubtitleUtils;
import com.youku.player.base.utils.Util;
import com.youku.player.manager.AppContext;
import com.youku.player.setting.PlayerSettings;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * subtitle parser
 */

public class SubtitleParser {

    private static final String TAG = SubtitleParser.class.getSimpleName();

    /**
     * Stays null until a parse yields at least one cue; subtitleContentIsEnable tests this null
     * check.
     */
    private ArrayList<SubtitleEntity> subtitleContent = null;
    private ArrayList<SubtitleEntity> orgSubtitleContent = null;
    /**
     * Caches the last matched cue so that successive positions inside one cue skip the search.
     */
    private SubtitleEntity mCurrentEntity = null;

    private boolean hasInit = false;

    public static class SubtitleInfo {
        /**
         *         {
                        "total": 26, 
                        "results": [
                            {
                                "start": "00:00:07.00", 
                                "text": "马赫在村民们的帮助下渡过了一条激流。", 
                                "end": "00:00:09.89"
                            },
         */
        public String version;
        public String languages;
        public int total;
        public ArrayList<SubtitleEntity> results;
    }
    public static class SubtitleEntity {
        public String start;
        public String text;
        public String end;

        public SubtitleEntity() {}

        public SubtitleEntity(String start, String end,String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }

    /**
     * Reads the app-wide setting and does not depend on any parsed content.
     */
    public static boolean subtitleFuncIsEnable() {
        Context context = AppContext.getContext();
        boolean ret = PlayerSettings.getNeedSubtitleEnable(context);
        LG.d(TAG, "subtitleFuncIsEnable enable : " + ret);
        return ret;
    }

    public boolean hasInit(){
        LG.d(TAG, "hasInit hasInit : " + hasInit);
        return hasInit;
    }
    

    public void setInit(boolean initFinish){
        LG.d(TAG, "setInit initFinish : " + initFinish);
        hasInit = initFinish;
    }

    /**
     * An unreadable file becomes an empty string, so no cues are loaded unless the parse yields
     * results.
     */
    public void initSubtitleFile(String filePath, String fileName) {
            String jsonString = readSubtitleFormFile(filePath, fileName);
            parserSubtitle(jsonString);
    }

    public String readSubtitleFormFile(String filePath, String fileName) {
        String subTitle = FileUtil.readFile(filePath, fileName, "UTF-8");
        if (subTitle == null) {
            subTitle = "";
        }

        return subTitle;
    }

    public void parserSubtitle(String content) {
        if(content != null){
            // Cleared first, so a failed or empty parse disables subtitles instead of keeping the
            // previous file's cues.
            subtitleContent = null;
            SubtitleInfo subTitleInfo = null;
            JSONParser<SubtitleInfo> subtitleInfoParser = new JSONParser<SubtitleInfo>(SubtitleInfo.class);
            try {
                subTitleInfo = subtitleInfoParser.parse(content);
            } catch (JSONException e) {
                // Parse errors are printed and swallowed, which leaves subTitleInfo null.
                e.printStackTrace();
            }
            LG.d(TAG, "parserSubtitle : ");
            if(subTitleInfo != null && subTitleInfo.results != null && subTitleInfo.results.size() > 0){
                subtitleContent = subTitleInfo.results;
                LG.d(TAG, "subtitleContent : " + subtitleContent.toString());

                if(subtitleContentIsEnable()){
                    mCurrentEntity = subtitleContent.get(0);
                }
            }
        }
    }

    public boolean subtitleContentIsEnable() {
        return (subtitleContent != null);
    }

    public String getSubtitleString(int position) {
        String result = "";
        if (!subtitleContentIsEnable()) {
            LG.e(TAG, "getSubtitleString subtitleContent Is not Enable");
            return result;
        }
        // Integer division truncates, so 9890 ms becomes second 9, and cue bounds are compared at
        // whole-second granularity.
        position = position / 1000;
        LG.d(TAG, "getSubtitleString position : " + position );

        if (positionIsContain(mCurrentEntity,position)) {
            LG.d(TAG, "getSubtitleString contain text : " + mCurrentEntity.text);
            result = SubtitleUtils.decode(mCurrentEntity.text);
            LG.d(TAG, "getSubtitleString contain decodeText : " + result);

            int curIndex = subtitleContent.indexOf(mCurrentEntity);
            // Wraps to the first cue when the current cue is the last one.
            int nextIndex = (curIndex < (subtitleContent.size()-1)) ? (curIndex+1) : 0;

            // When the current cue ends in the same second that the next one starts, for example
            // both at 9, the pointer moves ahead now. That way the next call hits the new cue on
            // the fast path, while this call still returns the old cue's text.
            if(position == getTimeSecond(mCurrentEntity.end)
                    && position == getTimeSecond(subtitleContent.get(nextIndex).start)){
                mCurrentEntity = subtitleContent.get(nextIndex);
                LG.d(TAG, "find next entity curIndex : " + curIndex + " ,nextIndex : " + nextIndex);
            }

        } else {
            // Returns -1 when the position falls in a gap between cues, and the result stays "".
            int index = findContainIndex(position);
            LG.d(TAG, "findContainIndex : " + index );

            if (index != -1) {
                mCurrentEntity = subtitleContent.get(index);
                if(mCurrentEntity == null){
                    LG.e(TAG, "getSubtitleString mCurrentEntity Is null.");
                }else{
                    LG.d(TAG, "find text : " + mCurrentEntity.text);
                    result = SubtitleUtils.decode(mCurrentEntity.text);
                    LG.d(TAG, "find decodeText : " + result);
                }
                
            }
        }

        return result;
    }

    /**
     * Example with cues 0–3, 4–8 and 9–12 and position 10: the middle is 1, and 10 > 8 sets low to
     * 2. The next middle is 2, which contains 10, so 2 is returned. Position 13 ends with low
     * above high and returns -1.
     */
    private int findContainIndex(int position) {
        if (subtitleContentIsEnable()) {
            int low = 0;
            int high = subtitleContent.size() - 1;
            while (low <= high) {
                int middle = (low + high) / 2;

                int middleResult = compareToEntityAt(position, middle);

                LG.d(TAG, "find middle : " + middle + " ,low : " + low + " ,high : " + high + " middleResult : "
                        + middleResult);
                if (middleResult < 0) {
                    high = middle - 1;
                    continue;
                } else if (middleResult <= 0) {
                    return middle;
                } else {
                    low = middle + 1;

                }
            }
        }else{
            LG.e(TAG, "findContainIndex subtitleContent Is not Enable");
        }

        return -1;
    }

    /**
     * Both cue bounds are inclusive and compared in whole seconds. With no cues, the result is -1.
     */
    private int compareToEntityAt(int position, int middle) {
        // return 0 mean position current
        // return -1 mean position less than current,should search low
        // return 1 mean position more than current,should search high
        int result = -1;
        if (subtitleContentIsEnable()){
            SubtitleEntity middleEntity = subtitleContent.get(middle);
            if (position < getTimeSecond(middleEntity.start)) {
                result = -1;
            } else if (position > getTimeSecond(middleEntity.end)) {

                result = 1;
            } else {
                result = 0;
            }
        }else{
            LG.e(TAG, "compareToEntityAt subtitleContent Is not Enable");
        }

        return result;

    }

    
    /**
     * Returns false for a null entry or a negative position; the bounds are inclusive, in whole
     * seconds.
     */
    public boolean positionIsContain(SubtitleEntity entity,int position){
        int start = 0;
        int end = 0;
        if(entity != null && position >= 0){
            start = getTimeSecond(entity.start);
            end = getTimeSecond(entity.end);
            if(position >= start && position <= end){
                return true;
            }else
                return false;
        }
        else
            return false;
    }

    /**
     * The same inclusive test as positionIsContain, but in milliseconds using getTimeMilliSecond.
     */
    public boolean positionIsContain4Milli(SubtitleEntity entity, int position) {
        int start = 0;
        int end = 0;
        if (entity != null && position >= 0) {
            start = getTimeMilliSecond(entity.start);
            end = getTimeMilliSecond(entity.end);
            if (position >= start && position <= end) {
                return true;
            } else
                return false;
        } else
            return false;
    }

    /**
     * The digits after the first dot are a decimal fraction of a second, so a fraction of "89"
     * adds 890 and "5" adds 500. Empty input gives -1.
     */
    private int getTimeMilliSecond(String timeStampStr) {
        int ret = -1;
        String timeStamp = "0";
        String millisecond = "0";

        if (TextUtils.isEmpty(timeStampStr))
            return ret;
        int dotIndex = timeStampStr.indexOf(".");
        if (dotIndex != -1) {
            timeStamp = timeStampStr.substring(0, dotIndex);
            // Padding with zeros and then keeping three digits turns "00:00:09.89" into "890", and
            // a fraction of "5" into "500".
            millisecond = (timeStampStr.substring(dotIndex + 1) + "000").substring(0, 3);
        }
        int convertSecondTime = Util.getSecond(timeStamp);
        int milliTime = StringUtil.string2Int(millisecond);
        ret = convertSecondTime * 1000 + milliTime;
        return ret;
    }
    
    /**
     * Only the part before the first dot is passed on, so "00:00:09.89" converts "00:00:09". Empty
     * input gives -1.
     */
    private int getTimeSecond(String timeStampStr) {
        String timeStamp = "0";
        if (TextUtils.isEmpty(timeStampStr))
            return -1;
        int dotIndex = timeStampStr.indexOf(".");
        if (dotIndex != -1) {
            timeStamp = timeStampStr.substring(0, dotIndex);
        }
        return Util.getSecond(timeStamp);
    }

}
