package com.cmcm.cloud.engine.backup;

import android.util.Pair;

import com.cmcm.cloud.core.picture.model.Picture;

import java.util.List;

/**
 * 图片管理器
 */
public interface PictureDataSource {

    /**
     * 分页加载图片
     *
     * @param startTime 开始时间
     * @param offset    已加载的组内图片个数
     * @param count     需要获取的个数
     * @return 图片列表
     */
    List loadPicturePage(int loadType, long startTime, int offset, int count, List sourceList);


    /**
     * 获取指定时间段内图片的个数和大小
     */
    Pair<Integer, Long> queryGroupInfo(final long time, final long endTime);

    /**
     * 设置不同的勾选策略来决定哪些图片是属于锁定，可上传，未上传
     *
     * @param policy 勾选策略
     */
    void setCheckPolicy(PictureCheckPolicy policy);

    /**
     * 获取勾选策略
     */
    PictureCheckPolicy getCheckPolicy();

    /**
     * 获取全部分组
     */
    List getGroups();

    /**
     * 获取图片
     *
     * @param group group的位置
     * @param intIndex   图片在group中的位置
     */
    Picture getPicture(int group, int intIndex);

    /**
     * 获取指定group的大小
     *
     * @param index
     * @return
     */
    long getGroupSize(int index);

    /**
     * 图片是否勾选
     *
     * @param picture
     */
    boolean isPictureChecked(Picture picture);

    /**
     * 判断picture是否可选
     *
     * @param picture
     */
    boolean isSelectable(Picture picture);


    /**
     * 获取图片可上传个数
     */
    int getSelectableCount(int groupIndex);

    /**
     * 获取图片已勾选个数
     */
    int getCheckedCount(int groupIndex);

    /**
     * 获取勾选图片总个数
     *
     * @return
     */
    int getCheckedCount();

    /**
     * 重置group
     */
    void reset();

    /**
     * 设置所有图片的勾选状态，state
     *
     * @param state         状态
     */
    void setAllChecked(final boolean state, long time);

    /**
     * 指定图片的勾选状态，state
     *
     * @param state 状态
     * @param start group开始位置
     * @param end   group结束位置
     */
    void setCheckedRange(final boolean state, final int start, final int end);

    /**
     * 设置图片勾选状态
     *
     * @param checkState
     */
    void setCheckState(CheckState checkState);

    /**
     * 获取图片勾选状态
     *
     * @return checkstate
     */
    CheckState getCheckState();

    /**
     * 设置指定组的勾选状态
     */
    void setGroupCheckState(CheckState checkState, int intIndex);

    /**
     * 获取勾选文件大小(byte)
     *
     * @return
     */
    long getCheckedSize();

    /**
     * 返回图片的勾选状态
     */
    boolean isGroupChecked(int group, int intIndex);

    /**
     * 获取组的checkstate 0是全选 1是部分选 2是不选
     *
     * @param groupIndex
     * @return
     */
    CheckState getGroupCheckState(int groupIndex);

    /**
     * 获取分组图片总个数
     * @return
     */
    int getGroupCount();

    /**
     * 获取图片总数
     * @return
     */
    int getTotalCount();

    SelectionResult getDataOperator();
}
