package com.bravodex.huizusellv1.wheel;

import java.util.List;

/**
 * Wheel适配器.
 * 
 */
public class AbStringWheelAdapter implements AbWheelAdapter {
	
	/** The default items length. */
	public static final int DEFAULT_LENGTH = -1;
	
	/** 条目集合. */
	private List<String> items;
	
	/** 长度 */
	private int length = DEFAULT_LENGTH;
	
	
	/**
	 * 构造方法.
	 *
	 * @param items the items
	 * @param length the max items length
	 */
	public AbStringWheelAdapter(List<String> items, int length) {
		this.items = items;
            this.length = length;
	}

	/**
	 * 构造方法.
	 *
	 * @param items the items
	 */
	public AbStringWheelAdapter(List<String> items) {
	        // A length of DEFAULT_LENGTH (-1) makes getMaximumLength scan the items instead of
	        // using a fixed width.
	        this(items, DEFAULT_LENGTH);
	}
	 
	@Override
	public String getItem(int index) {
        // An index outside 0..size-1 yields null rather than an exception.
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	/**
	 * 返回最长的Item长度.
	 *
	 * @return the maximum length
	 */
	@Override
	public int getMaximumLength() {
	    int maxLength = 0;
        // A fixed length is returned as is, even when some items are longer; passing -1 explicitly
        // behaves like the one-argument constructor.
        if(length != DEFAULT_LENGTH){
            maxLength = length;
        }else{
            // With an empty list the scan never runs and the result is 0.
            for (int i = 0; i < items.size(); i++) {
                String cur = items.get(i);
                int len = AbAppUtil.strLength(cur);
                if(maxLength < len){
                    maxLength = len;
                }
            }
        }
        return maxLength;
	}
	
}
