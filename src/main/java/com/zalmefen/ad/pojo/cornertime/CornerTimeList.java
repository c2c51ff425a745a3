package com.zalmefen.ad.pojo.cornertime;

import java.util.ArrayList;
import java.util.List;

/**
 * 角标广告时间信息
 *
 */
public class CornerTimeList {
	
	public int currentInx=0;
	/**
	 * 当前时间节点
	 */
	public int currentTime=0;
	/**
	 * 初始播放时间,默认为-1
	 */
	public int startTime=-1;
	/**
	 * 结束点时间,默认为-1
	 */
	public int endTime=-1;
	/**
	 * 角标广告时间列表
	 */
	public List<CornerTimeItem> cornerTimes;
	
	/**
	 * A null list or a non-integer entry throws; an empty list leaves currentTime at 0. Each item
	 * keeps its list position as index.
	 */
	public CornerTimeList(List<String>ats){
		cornerTimes=new ArrayList<CornerTimeItem>();
		int itemTime=0;
		for(int i=0;i<ats.size();i++){
			itemTime=Integer.parseInt(ats.get(i));
			cornerTimes.add(new CornerTimeItem(i, itemTime));
		}
		if(cornerTimes!=null&&cornerTimes.size()>0){
			currentInx=0;
			currentTime=cornerTimes.get(currentInx).time;
		}
	}
	
	/**
	 * After the last entry currentTime becomes Integer.MAX_VALUE, so no later time reaches it.
	 */
	public void next(){
		currentInx++;
		currentTime=currentInx<cornerTimes.size()?cornerTimes.get(currentInx).time:Integer.MAX_VALUE;
	}
}
