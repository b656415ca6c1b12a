package com.pelbevia.commons.license.utils.valve;

import java.util.Map;

/**
 * 硬件内容阀门
 */
public interface HardWareContentValve {
	/**
	 * 用于分割
	 */
	String SPLIT_FLAG = "@";

	/**
	 * 阀门是否能进行比较
	 * @param content
	 * @return
	 */
	Boolean compareParam(Map content);

	/**
	 * 生成硬件唯一标识码
	 */
	String genHardWareId();
}
