package com.cmcm.cloud.engine.backup;

import com.cmcm.cloud.core.picture.model.Picture;

/**
 * 图片勾选策略
 */
public interface PictureCheckPolicy {

	/**
	 * 设置图片勾选状态
	 * @param picture 图片
	 * @param flag 勾选状态
	 */
	void setChecked(Picture picture, boolean flag);

	/**
	 * 是否全部勾选中
	 * @return 是否全部勾选中
	 */
	boolean isAllChecked();

	/**
	 * 图片是否处于勾选中
	 * @return 是否勾选
	 */
    boolean isPictureChecked(Picture picture);

	/**
	 * 图片是否属于可勾选范围
	 *
	 * @return true,属于，否则不属于
	 */
	public boolean isSelectable(Picture picture);

}
