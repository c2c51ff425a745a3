/*
 * Serializable holder for one ad entry: public fields only, with no behavior, filled and read
 * directly by other code.
 */
package com.zalmefen.ad.pojo;

import com.zalmefen.ad.pojo.em.EventMonitor;

import java.io.Serializable;
import java.util.List;

public class AdValue implements Serializable {

	public int AT;
	public int STA;
	public String RS;
	public String RST;
	public String IE;
	public String IEEND;
	public int CR;
	public int SDKID;
	public String DESC;
	public String TI;
	
	public int H;	//高度
	public int W;	//宽度
	public String CU;
	public String CUU;
	public String CF;
	public String TX;

	/**
	 * These seven fields hold Monitor lists; with no initializers they stay null until assigned.
	 */
	public List<Monitor> SHU;
	public List<Monitor> SU;
	public List<Monitor> SUS;
	public List<Monitor> SUR;
	public List<Monitor> SUE;
	public List<Monitor> SUP;
	public List<Monitor> CUM;
	
	public int PRV;
	public String RID;// 广告ID
	
	public FreqRate FR;
	
	public EventMonitor EM;

	public int CUF;

	public String DSPID;
	public String TM;
	public int CM;
	/**
	 * SceneDot.bindAdInfo attaches this value to each scene item whose first CSCENE entry equals
	 * SC; a null SC never matches.
	 */
	public String SC;
	public String DEALID;
	public String ATX;
	/**
	 * Entries of this same type, so one value can hold further nested values.
	 */
	public List<AdValue> MULPDB;

	public String MD;
	public String SPCA;
	public String SKIPTX;
	public String BRS;
	public int ST;
	public int VT;
	public String VID;
	public String VN;
	public int LC;
	public int END;
	
	public String THU;
	public String LU;
	public String LOC;
	
	public String VSC;
	public int EF;
	
	public int VP;
	
	public String VC;
	public String VDT;
	public List<QR> QR;
	public AdLocation LOT;
	public int AL;
	
	public String LG;
	public String VQT;
	public String ALG;
	
	public int MST;
	public int AIID;
	public int PST;
	public int  PRI;
	public int BAR;

	public int CB;
	public String STID;

}
