/*
 * Serializable holder whose single public list IMP may be null.
 */
package com.zalmefen.ad.pojo.em;

import com.zalmefen.ad.pojo.Monitor;

import java.io.Serializable;
import java.util.List;

/**
 * One event of a TrueView ad with its monitor URLs.
 */
public class Monitors implements Serializable {
	public List<Monitor> IMP;
}
