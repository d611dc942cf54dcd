/*
 * Keeps a list of one-day picture sections, ordered newest first, and tracks which pictures are
 * checked for backup. Pictures enter through addPicture, which finds or creates the right day
 * section and keeps its count, size and selectable totals; removePicture undoes this. Check
 * changes flow through setCheckState, setGroupCheckState and setCheckedRange. These push each
 * change to the PictureCheckPolicy listener, adjust per-section and loader-wide checked counts and
 * sizes, and then recompute the overall CheckState. getDataOperator turns the result into a
 * SelectionResult of ids and create-time filters, while loadPictures fills the sections through a
 * LoadPictureTask run against this loader.
 */
package com.cmcm.cloud.engine.backup;

import com.cmcm.cloud.common.util.ListUtils;
import com.cmcm.cloud.core.datastore.CompositeFilter;
import com.cmcm.cloud.core.datastore.CreateTimeFilter;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.engine.binding.EngineEntry;
import com.cmcm.cloud.engine.facade.PictureDataOperator;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.jalmebex.ui.backup.storagetips.TaskState;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BasePictureLoader implements PictureDataSource
{
    /**
     * True after the loader-wide state becomes ALL_CHECK and false after NOT_CHECK; NOT_ALL_CHECK
     * leaves it as it was. When true, getDataOperator adds a filter running from time 0 to just
     * past the oldest section.
     */
    boolean checkedAll;
    /**
     * Loader-wide number of checked pictures, moved in step with the section checked counts by the
     * check setters and compared with totalCount in updateCheckState.
     */
    int checkedPictureCount;
    /**
     * Sum of the file sizes of checked pictures, always adjusted together with
     * checkedPictureCount.
     */
    long checkedSize;
    SimpleDateFormat dateFormat;
    /**
     * Records whether the last (oldest) section was most recently set wholly checked (true) or
     * wholly unchecked (false). When true, getDataOperator adds a filter over that section's day.
     */
    boolean lastChecked;
    /**
     * Most recent load task; while it is RUNNING, further loadPictures calls are ignored.
     */
    private LoadPictureTask loadTask;
    private long lastLoadTime = 0L;
    /**
     * Counts pictures, not sections, placed by addPicture; once it reaches 200, addPicture stops
     * opening new sections older than all existing ones.
     */
    protected int loadedCount;
    protected PictureCheckPolicy listener;
    /**
     * Cleared on reset and on a fresh load from Long.MAX_VALUE.
     */
    private List pendingPictures;
    private CheckState checkState;
    protected PictureDataOperator pictureDataOperator;
    /**
     * The count that checkedPictureCount must equal for the loader to report ALL_CHECK.
     */
    protected int totalCount;
    /**
     * DayPictureGroup sections, newest first; stays null until the first loadPictures call, and
     * until then addPicture returns false.
     */
    protected List items;
    /**
     * Handed to every CreateTimeFilter built in getDataOperator.
     */
    protected List sourceList;
    
    /**
     * Starts with everything treated as checked (checkedAll and lastChecked true). The listener
     * field is still unset while this constructor runs, so the base initCheckState changes nothing
     * here and checkState stays null.
     */
    protected BasePictureLoader() {
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        this.pictureDataOperator = null;
        this.pendingPictures = new ArrayList();
        this.checkedPictureCount = 0;
        this.checkedSize = 0L;
        this.checkedAll = true;
        this.lastChecked = true;
        this.initCheckState();
        try {
            this.pictureDataOperator = EngineEntry.getQueryService();
        }
        catch (Exception ex) {
            // A failure to get the query service is only logged, leaving pictureDataOperator null.
            LogUtils.logWarn(LogModule.alone, "mPictureDataOperator " + LogUtils.formatException(ex));
        }
    }
    
    // Creates a new one-day section holding the picture and inserts it at the given position.
    private void addSection(final Picture picture, final int position) {
        final long dayStart = this.getDayStart(picture);
        final DayPictureGroup pictureSection = new DayPictureGroup();
        pictureSection.setTimestamp(dayStart);
        // The section spans one full day in milliseconds, inclusive: a dayStart of 0 gives an
        // endTime of 86399999, so a picture at exactly the next midnight needs a new section.
        pictureSection.setEndTime(dayStart + 86400000L - 1L);
        final ArrayList pictures = new ArrayList();
        pictures.add(picture);
        pictureSection.setPictures(pictures);
        pictureSection.setSize(picture.getFileSize());
        pictureSection.setCount(1);
        // Selectable totals only include pictures the listener accepts; isSelectable calls the
        // listener directly, so one must be set before pictures are added.
        if (this.isSelectable(picture)) {
            pictureSection.setSelectableCount(1);
            pictureSection.setSelectableSize(picture.getFileSize());
        }
        ++this.loadedCount;
        this.items.add(position, pictureSection);
    }
    
    /**
     * Inserts into an existing section in sort order and updates its totals. A picture whose
     * mediaId is already present is ignored, so repeated adds do not inflate the counts.
     */
    private void addPictureToSection(final DayPictureGroup pictureSection, final Picture picture) {
        final List pictures = pictureSection.getPictures();
        if (this.containsPicture(pictures, picture)) {
            return;
        }
        int i = 0;
        // Pictures stay ordered by create time descending, with ties broken by mediaId descending.
        // The new one goes before the first entry that is older, or equally old with a smaller id.
        while (i < pictures.size()) {
            final Picture existing = (Picture)pictures.get(i);
            // Example: existing entries (time 500, id 1), (300, id 9), (300, id 4) and a new (300,
            // id 7). Index 0 is newer, and index 1 has the same time but a larger id, so the loop
            // stops at index 2. This gives 500/1, 300/9, 300/7, 300/4.
            if (existing.getCreateTime() < picture.getCreateTime() || (existing.getCreateTime() == picture.getCreateTime() && existing.getMediaId() < picture.getMediaId())) {
                break;
            }
            ++i;
        }
        pictures.add(i, picture);
        pictureSection.setCount(pictureSection.getCount() + 1);
        pictureSection.setSize(pictureSection.getSize() + picture.getFileSize());
        if (this.isSelectable(picture)) {
            pictureSection.setSelectableCount(pictureSection.getSelectableCount() + 1);
            pictureSection.setSelectableSize(pictureSection.getSelectableSize() + picture.getFileSize());
        }
        ++this.loadedCount;
    }
    
    /**
     * Linear scan by mediaId; an empty list or a null picture gives false.
     */
    private boolean containsPicture(final List pictures, final Picture picture) {
        if (!ListUtils.isEmpty(pictures) && picture != null) {
            final long mediaId = picture.getMediaId();
            final Iterator iterator = pictures.iterator();
            while (iterator.hasNext()) {
                if (((Picture)iterator.next()).getMediaId() == mediaId) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Walks the same order used for insertion and removes the first entry that is not newer than
     * the given picture: older, or the same time with a mediaId at most the picture's. Totals drop
     * by the given picture's size and selectability; if every entry is newer, nothing changes.
     */
    private void removePictureFromSection(final DayPictureGroup pictureSection, final Picture picture) {
        if (pictureSection != null && picture != null) {
            final List pictures = pictureSection.getPictures();
            if (pictures != null) {
                int i = 0;
                while (i < pictures.size()) {
                    final Picture existing = (Picture)pictures.get(i);
                    if (existing.getCreateTime() < picture.getCreateTime() || (existing.getCreateTime() == picture.getCreateTime() && existing.getMediaId() <= picture.getMediaId())) {
                        break;
                    }
                    ++i;
                }
                if (i < pictures.size()) {
                    pictures.remove(i);
                    pictureSection.setCount(pictureSection.getCount() - 1);
                    pictureSection.setSize(pictureSection.getSize() - picture.getFileSize());
                    if (this.isSelectable(picture)) {
                        pictureSection.setSelectableCount(pictureSection.getSelectableCount() - 1);
                        pictureSection.setSelectableSize(pictureSection.getSelectableSize() - picture.getFileSize());
                    }
                    --this.loadedCount;
                }
            }
        }
    }
    
    /**
     * Derives a section's state from its checked count: 0 gives NOT_CHECK, equal to the selectable
     * count gives ALL_CHECK, and anything else gives NOT_ALL_CHECK. Routing through
     * setGroupCheckState adds no extra count, because for ALL_CHECK selectable minus checked is
     * already 0 and for NOT_CHECK the checked count removed is 0. It still re-notifies the
     * listener for every picture in the section and refreshes the loader-wide state.
     */
    private void updateSectionState(final int sectionIndex) {
        if (!this.isEmpty() && sectionIndex >= 0 && sectionIndex <= this.items.size() - 1) {
            final int checkedCount = this.getCheckedCount(sectionIndex);
            if (checkedCount == 0) {
                this.setGroupCheckState(CheckState.NOT_CHECK, sectionIndex);
            }
            else if (checkedCount == ((DayPictureGroup) this.items.get(sectionIndex)).getSelectableCount()) {
                this.setGroupCheckState(CheckState.ALL_CHECK, sectionIndex);
            }
            else {
                this.setGroupCheckState(CheckState.NOT_ALL_CHECK, sectionIndex);
            }
        }
    }
    
    /**
     * Truncates the create time to midnight in the default time zone by formatting to yyyy-MM-dd
     * and parsing back. On a ParseException it returns 0.
     */
    private long getDayStart(final Picture picture) {
        long time = 0L;
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // For example, a create time of 15:30 local time on some day formats to that day's date
        // and parses back to 00:00 of the same day.
        final String format = simpleDateFormat.format(picture.getCreateTime());
        try {
            time = simpleDateFormat.parse(format).getTime();
        }
        catch (ParseException ex) {
            ex.printStackTrace();
        }
        return time;
    }
    
    /**
     * Sections are ordered newest first, so this is the oldest section, or null when there are
     * none.
     */
    private DayPictureGroup getLastSection() {
        DayPictureGroup pictureSection;
        if (this.isEmpty()) {
            pictureSection = null;
        }
        else {
            pictureSection = (DayPictureGroup) this.items.get(this.items.size() - 1);
        }
        return pictureSection;
    }
    
    /**
     * Only detaches the callback of the previous task; reset is the path that also calls cancel on
     * a task.
     */
    private void cancelLoadTask() {
        if (this.loadTask != null) {
            this.loadTask.detachCallback();
        }
    }
    
    /**
     * Only the two definite states move checkedAll.
     */
    final void syncCheckedAll() {
        if (this.checkState == CheckState.ALL_CHECK) {
            this.checkedAll = true;
        }
        else if (this.checkState == CheckState.NOT_CHECK) {
            this.checkedAll = false;
        }
    }
    
    /**
     * Does nothing while empty. Example: with totalCount 10, a checked count of 10 gives
     * ALL_CHECK, 0 gives NOT_CHECK and 3 gives NOT_ALL_CHECK.
     */
    private void updateCheckState() {
        if (!this.isEmpty()) {
            if (this.checkedPictureCount == this.totalCount) {
                this.checkState = CheckState.ALL_CHECK;
            }
            else if (this.checkedPictureCount == 0) {
                this.checkState = CheckState.NOT_CHECK;
            }
            else {
                this.checkState = CheckState.NOT_ALL_CHECK;
            }
            this.syncCheckedAll();
        }
    }
    
    @Override
    public PictureCheckPolicy getCheckPolicy() {
        return this.listener;
    }
    
    /**
     * An empty loader or an index outside the sections reads as NOT_CHECK.
     */
    @Override
    public CheckState getGroupCheckState(final int sectionIndex) {
        CheckState checkState;
        if (this.isEmpty()) {
            checkState = CheckState.NOT_CHECK;
        }
        else if (sectionIndex >= 0 && sectionIndex <= this.items.size() - 1) {
            checkState = ((DayPictureGroup) this.items.get(sectionIndex)).getCheckState();
        }
        else {
            checkState = CheckState.NOT_CHECK;
        }
        return checkState;
    }
    
    /**
     * Starts an asynchronous load unless one is already running; an overlapping request is dropped
     * with a debug log rather than queued, and its callback gets no onLoadStart.
     */
    public void loadPictures(final int loadType, final long startTime, final int pageCount, final int maxCount, final LoadCallback loadCallback) {
        // A negative pageCount is clamped to 0 before it reaches the task.
        final int clampedPageCount = Math.max(pageCount, 0);
        // Long.MAX_VALUE requests a fresh load from the start
        if (startTime == Long.MAX_VALUE) {
            // Existing sections are discarded and loadedCount is reset, so the 200-picture limit
            // in addPicture starts over. The callback's onLoadFailed is called here, before the
            // new load begins.
            if (this.items != null) {
                this.items.clear();
                this.loadedCount = 0;
                if (loadCallback != null) {
                    loadCallback.onLoadFailed();
                }
            }
            if (this.pendingPictures != null) {
                this.pendingPictures.clear();
            }
        }
        // items is created lazily here, which is what lets addPicture accept pictures afterwards.
        if (this.items == null) {
            this.items = new ArrayList();
        }
        if (this.loadTask != null && this.loadTask.getStatus() == TaskState.RUNNING) {
            LogUtils.logDebug(LogModule.scan, "ActivityLife BaseLoadPictures loadPictures() cancel load request : " + this + " MAsyncTask : " + this.loadTask);
        }
        else {
            if (loadCallback != null) {
                loadCallback.onLoadStart();
            }
            // Any earlier task's callback is detached before the field is replaced by the new
            // task.
            this.cancelLoadTask();
            (this.loadTask = new LoadPictureTask(this, loadType, startTime, clampedPageCount, maxCount, loadCallback)).execute(new Void[0]);
        }
    }

    /**
     * Delegates unchanged to loadPictures.
     */
    public void loadPictures3(final int loadType, final long startTime, final int pageCount, final int maxCount, final LoadCallback loadCallback) {
        loadPictures(loadType, startTime, pageCount, maxCount, loadCallback);
    }
    
    /**
     * Without a listener, check changes are not recorded anywhere per picture, and
     * isPictureChecked then reads every picture as unchecked.
     */
    public void notifyListener(final Picture picture, final boolean checked) {
        if (this.listener != null) {
            this.listener.setChecked(picture, checked);
        }
    }
    
    @Override
    public void setCheckPolicy(final PictureCheckPolicy listener) {
        this.listener = listener;
    }
    
    /**
     * Applies a loader-wide state to every section. An empty loader, or NOT_ALL_CHECK, only
     * records the state and updates checkedAll, because there is no single per-picture value to
     * push.
     */
    @Override
    public void setCheckState(final CheckState checkState) {
        this.checkState = checkState;
        this.syncCheckedAll();
        if (!this.isEmpty() && checkState != CheckState.NOT_ALL_CHECK) {
            for (int i = 0; i < this.items.size(); ++i) {
                ((DayPictureGroup) this.items.get(i)).setCheckState(checkState);
                if (checkState != CheckState.NOT_ALL_CHECK) {
                    for (int j = 0; j < ((DayPictureGroup) this.items.get(i)).getPictures().size(); ++j) {
                        // Every picture in every section is reported, including pictures not
                        // counted as selectable.
                        this.notifyListener((Picture) ((DayPictureGroup) this.items.get(i)).getPictures().get(j), checkState == CheckState.ALL_CHECK);
                    }
                }
                // Section checked totals are set to the selectable totals, so non-selectable
                // pictures never count as checked.
                if (checkState == CheckState.ALL_CHECK) {
                    ((DayPictureGroup) this.items.get(i)).setCheckedSize(((DayPictureGroup) this.items.get(i)).getSelectableSize());
                    ((DayPictureGroup) this.items.get(i)).setCheckedCount(((DayPictureGroup) this.items.get(i)).getSelectableCount());
                }
                else if (checkState == CheckState.NOT_CHECK) {
                    ((DayPictureGroup) this.items.get(i)).setCheckedSize(0L);
                    ((DayPictureGroup) this.items.get(i)).setCheckedCount(0);
                }
            }
            if (checkState == CheckState.ALL_CHECK) {
                // Loader-wide totals come from the subclass's getTotalSize and getGroupCount
                // rather than from summing the sections.
                this.checkedSize = this.getTotalSize();
                this.checkedPictureCount = this.getGroupCount();
                this.lastChecked = true;
            }
            else {
                // NOT_ALL_CHECK was excluded above, so this branch only handles NOT_CHECK.
                this.checkedPictureCount = 0;
                this.checkedSize = 0L;
                this.lastChecked = false;
            }
        }
    }
    
    @Override
    public void setGroupCheckState(final CheckState checkState, final int sectionIndex) {
        // An out-of-range sectionIndex touches no section, but still reaches the lastChecked check
        // and updateCheckState below.
        if (this.isEmpty()) {
            return;
        }
        int i = 0;
        while (i < this.items.size()) {
            if (i != sectionIndex) {
                ++i;
            }
            else {
                ((DayPictureGroup) this.items.get(i)).setCheckState(checkState);
                if (checkState != CheckState.NOT_ALL_CHECK) {
                    for (int j = 0; j < ((DayPictureGroup) this.items.get(i)).getPictures().size(); ++j) {
                        this.notifyListener((Picture) ((DayPictureGroup) this.items.get(i)).getPictures().get(j), checkState == CheckState.ALL_CHECK);
                    }
                }
                if (checkState == CheckState.ALL_CHECK) {
                    // Adds only the part not yet checked. Example: 5 selectable with 2 already
                    // checked raises the loader count by 3; the size moves the same way.
                    this.checkedPictureCount += ((DayPictureGroup) this.items.get(sectionIndex)).getSelectableCount() - ((DayPictureGroup) this.items.get(sectionIndex)).getCheckedCount();
                    this.checkedSize += ((DayPictureGroup) this.items.get(sectionIndex)).getSelectableSize() - ((DayPictureGroup) this.items.get(sectionIndex)).getCheckedSize();
                    ((DayPictureGroup) this.items.get(sectionIndex)).setCheckedSize(((DayPictureGroup) this.items.get(sectionIndex)).getSelectableSize());
                    ((DayPictureGroup) this.items.get(sectionIndex)).setCheckedCount(((DayPictureGroup) this.items.get(sectionIndex)).getSelectableCount());
                }
                else if (checkState == CheckState.NOT_CHECK) {
                    // Removes whatever the section had checked. NOT_ALL_CHECK only sets the
                    // section's state and leaves every counter alone.
                    this.checkedPictureCount -= ((DayPictureGroup) this.items.get(sectionIndex)).getCheckedCount();
                    this.checkedSize -= ((DayPictureGroup) this.items.get(sectionIndex)).getCheckedSize();
                    ((DayPictureGroup) this.items.get(sectionIndex)).setCheckedSize(0L);
                    ((DayPictureGroup) this.items.get(sectionIndex)).setCheckedCount(0);
                }
                break;
            }
        }
        // lastChecked follows only the oldest section, which getDataOperator turns into a day-wide
        // filter.
        if (sectionIndex == this.items.size() - 1) {
            if (checkState == CheckState.ALL_CHECK) {
                this.lastChecked = true;
            }
            else if (checkState == CheckState.NOT_CHECK) {
                this.lastChecked = false;
            }
        }
        this.updateCheckState();
    }
    
    public void setSourceList(final List sourceList) {
        this.sourceList = sourceList;
    }

    /**
     * Delegates to setSourceList.
     */
    public void setGroups(final List sourceList) {
        setSourceList(sourceList);
    }
    
    @Override
    public void setCheckedRange(final boolean checked, final int sectionIndex, final int pictureIndex) {
        // pictureIndex counts within the section. An empty loader or an out-of-range index does
        // nothing.
        if (this.isEmpty() || sectionIndex < 0 || pictureIndex < 0 || sectionIndex > this.items.size() - 1 || pictureIndex > ((DayPictureGroup) this.items.get(sectionIndex)).getPictures().size() - 1) {
            return;
        }
        final Picture picture = (Picture) ((DayPictureGroup) this.items.get(sectionIndex)).getPictures().get(pictureIndex);
        // The listener is told first. Counts then move by exactly one picture, whatever its prior
        // state or selectability, so each call has to correspond to a real toggle.
        this.notifyListener(picture, checked);
        if (checked) {
            ((DayPictureGroup) this.items.get(sectionIndex)).setCheckedCount(((DayPictureGroup) this.items.get(sectionIndex)).getCheckedCount() + 1);
            ((DayPictureGroup) this.items.get(sectionIndex)).setCheckedSize(((DayPictureGroup) this.items.get(sectionIndex)).getCheckedSize() + picture.getFileSize());
            ++this.checkedPictureCount;
            this.checkedSize += picture.getFileSize();
        }
        else {
            ((DayPictureGroup) this.items.get(sectionIndex)).setCheckedCount(((DayPictureGroup) this.items.get(sectionIndex)).getCheckedCount() - 1);
            ((DayPictureGroup) this.items.get(sectionIndex)).setCheckedSize(((DayPictureGroup) this.items.get(sectionIndex)).getCheckedSize() - picture.getFileSize());
            --this.checkedPictureCount;
            this.checkedSize -= picture.getFileSize();
        }
        // Refreshing the section goes through setGroupCheckState, which in turn refreshes the
        // loader-wide state.
        this.updateSectionState(sectionIndex);
    }
    
    /**
     * Finds the first picture with this mediaId across all sections and toggles it through
     * setCheckedRange; an unknown id changes nothing.
     */
    @Override
    public void setAllChecked(final boolean checked, final long mediaId) {
        if (this.isEmpty()) {
            return;
        }
        for (int i = 0; i < this.items.size(); ++i) {
            for (int j = 0; j < ((DayPictureGroup) this.items.get(i)).getPictures().size(); ++j) {
                if (((Picture) ((DayPictureGroup) this.items.get(i)).getPictures().get(j)).getMediaId() == mediaId) {
                    this.setCheckedRange(checked, i, j);
                    return;
                }
            }
        }
    }
    
    /**
     * Bounds-checked lookup; the answer comes from the listener, not from the section counters.
     */
    @Override
    public boolean isGroupChecked(final int sectionIndex, final int pictureIndex) {
        boolean checked = false;
        if (!this.isEmpty() && sectionIndex >= 0 && pictureIndex >= 0) {
            if (sectionIndex <= this.items.size() - 1) {
                if (pictureIndex <= ((DayPictureGroup) this.items.get(sectionIndex)).getPictures().size() - 1) {
                    checked = this.isPictureChecked((Picture) ((DayPictureGroup) this.items.get(sectionIndex)).getPictures().get(pictureIndex));
                }
            }
        }
        return checked;
    }
    
    @Override
    public boolean isPictureChecked(final Picture picture) {
        boolean checked;
        // The listener holds the per-picture checked state; with no listener, every picture reads
        // as unchecked.
        if (this.listener != null) {
            checked = this.listener.isPictureChecked(picture);
        }
        else {
            checked = false;
        }
        return checked;
    }
    
    @Override
    public long getGroupSize(final int sectionIndex) {
        long checkedSize;
        if (!this.isEmpty() && sectionIndex >= 0 && sectionIndex <= this.items.size() - 1) {
            checkedSize = ((DayPictureGroup) this.items.get(sectionIndex)).getCheckedSize();
        }
        else {
            checkedSize = 0L;
        }
        return checkedSize;
    }
    
    @Override
    public Picture getPicture(final int sectionIndex, final int pictureIndex) {
        Picture picture = null;
        if (!this.isEmpty()) {
            if (sectionIndex >= 0 && pictureIndex >= 0) {
                if (sectionIndex <= this.items.size() - 1) {
                    if (pictureIndex <= ((DayPictureGroup) this.items.get(sectionIndex)).getSize() - 1L) {
                        if (((DayPictureGroup) this.items.get(sectionIndex)).getPictures().size() > pictureIndex) {
                            picture = (Picture) ((DayPictureGroup) this.items.get(sectionIndex)).getPictures().get(pictureIndex);
                        }
                    }
                }
            }
        }
        return picture;
    }
    
    public List getSourceList() {
        return this.sourceList;
    }
    
    @Override
    public boolean isSelectable(final Picture picture) {
        return this.listener.isSelectable(picture);
    }
    
    /**
     * Section checked count, or 0 for an empty loader or an index outside the sections.
     */
    @Override
    public int getCheckedCount(final int sectionIndex) {
        int checkedCount;
        if (!this.isEmpty() && sectionIndex >= 0 && sectionIndex <= this.items.size() - 1) {
            checkedCount = ((DayPictureGroup) this.items.get(sectionIndex)).getCheckedCount();
        }
        else {
            checkedCount = 0;
        }
        return checkedCount;
    }
    
    /**
     * Swaps every entry whose mediaId matches for the new object. Section totals are not touched,
     * so a different file size in the replacement is not reflected in them.
     */
    public void replacePicture(final Picture picture) {
        if (picture == null || this.items == null) {
            return;
        }
        for (int i = 0; i < this.items.size(); ++i) {
            final List pictures = ((DayPictureGroup) this.items.get(i)).getPictures();
            if (pictures != null) {
                for (int j = 0; j < pictures.size(); ++j) {
                    final Picture existing = (Picture)pictures.get(j);
                    if (existing != null && existing.getMediaId() == picture.getMediaId()) {
                        pictures.set(j, picture);
                    }
                }
            }
        }
    }
    
    public boolean isEmpty() {
        return this.items == null || this.items.isEmpty();
    }
    
    /**
     * An empty loader gives -1, while a bad index on a non-empty loader gives 0.
     */
    @Override
    public int getSelectableCount(final int sectionIndex) {
        int selectableCount;
        if (this.isEmpty()) {
            selectableCount = -1;
        }
        else if (sectionIndex >= 0 && sectionIndex <= this.items.size() - 1) {
            selectableCount = ((DayPictureGroup) this.items.get(sectionIndex)).getSelectableCount();
        }
        else {
            selectableCount = 0;
        }
        return selectableCount;
    }
    
    /**
     * Clears sections and pending pictures and cancels a live task. It then re-reads the check
     * state from the listener and zeroes the checked counters and loadedCount.
     */
    @Override
    public void reset() {
        LogUtils.logDebug(LogModule.scan, "ActivityLife BaseLoadPictures clear()  : " + this);
        if (!this.isEmpty()) {
            this.items.clear();
        }
        if (this.pendingPictures != null) {
            this.pendingPictures.clear();
        }
        if (this.loadTask != null && !this.loadTask.isCancelled()) {
            LogUtils.logDebug(LogModule.scan, "ActivityLife BaseLoadPictures clear() : " + this + " mAsyncTask : " + this.loadTask);
            this.loadTask.cancel(true);
        }
        // Without a listener, checkState, checkedAll and lastChecked keep their previous values.
        this.initCheckState();
        this.checkedSize = 0L;
        this.checkedPictureCount = 0;
        this.loadedCount = 0;
        this.cancelLoadTask();
    }
    
    /**
     * Places a picture in its day section, opening a new section where needed. It returns false
     * for a null picture or before items exists.
     */
    public boolean addPicture(final Picture picture) {
        boolean added;
        if (picture == null) {
            added = false;
        }
        else if (this.items == null) {
            added = false;
        }
        else {
            final long takenAt = picture.getCreateTime();
            // A picture later than the newest section's end opens a new section at the front.
            if (this.items.size() == 0 || ((DayPictureGroup) this.items.get(0)).getEndTime() < takenAt) {
                this.addSection(picture, 0);
                added = true;
            }
            else {
                for (int i = 0; i < this.items.size(); ++i) {
                    final DayPictureGroup pictureSection = (DayPictureGroup) this.items.get(i);
                    if (takenAt >= pictureSection.getTimestamp() && takenAt <= pictureSection.getEndTime()) {
                        this.addPictureToSection(pictureSection, picture);
                        return true;
                    }
                    // A picture falling in a gap between days gets its own section before the
                    // first older one. Example: sections for day 10 and day 8 with a picture on
                    // day 9. It is outside day 10 and not later than it, but later than day 8's
                    // end, so it is inserted at index 1.
                    if (takenAt > pictureSection.getEndTime()) {
                        this.addSection(picture, i);
                        return true;
                    }
                }
                // Older than every section: it is appended only while loadedCount is below 200;
                // otherwise it is rejected.
                added = false;
                if (this.loadedCount < 200) {
                    this.addSection(picture, this.items.size());
                    added = true;
                }
            }
        }
        return added;
    }
    
    /**
     * Has effect only when a listener is set, taking all three values from its isAllChecked.
     */
    protected void initCheckState() {
        if (this.listener != null) {
            this.checkedAll = this.listener.isAllChecked();
            this.lastChecked = this.listener.isAllChecked();
            this.checkState = (this.listener.isAllChecked() ? CheckState.ALL_CHECK : CheckState.NOT_CHECK);
        }
    }
    
    /**
     * Returns true as soon as a section covers the picture's create time, even if
     * removePictureFromSection finds nothing to remove.
     */
    public boolean removePicture(final Picture picture) {
        if (picture != null && this.items != null) {
            final long takenAt = picture.getCreateTime();
            for (int i = 0; i < this.items.size(); ++i) {
                final DayPictureGroup pictureSection = (DayPictureGroup) this.items.get(i);
                if (takenAt >= pictureSection.getTimestamp() && takenAt <= pictureSection.getEndTime()) {
                    this.removePictureFromSection(pictureSection, picture);
                    return true;
                }
            }
        }
        return false;
    }
    
    @Override
    public List getGroups() {
        return this.items;
    }

    public List getLoadedGroups() {
        return getGroups();
    }
    
    @Override
    public CheckState getCheckState() {
        return this.checkState;
    }
    
    @Override
    public long getCheckedSize() {
        return this.checkedSize;
    }
    
    @Override
    public int getCheckedCount() {
        return this.checkedPictureCount;
    }
    
    @Override
    public abstract int getGroupCount();
    
    public abstract long getTotalSize();
    
    // Collects the checked ids and, when the last section or everything is checked, the time-range filters covering them.
    @Override
    public SelectionResult getDataOperator() {
        final SelectionResult selectionResult = new SelectionResult(this);
        if (!this.isEmpty()) {
            final ArrayList<Long> list = new ArrayList<Long>();
            // Gathers every picture the listener reports as checked, across all sections.
            for (final Object item : this.items) {
                final Iterator<Picture> pictures = ((DayPictureGroup) item).getPictures().iterator();
                while (pictures.hasNext()) {
                    final Picture picture = pictures.next();
                    if (this.isPictureChecked(picture)) {
                        list.add(picture.getMediaId());
                    }
                }
            }
            if (!list.isEmpty()) {
                final long[] checkedIds = new long[list.size()];
                for (int i = 0; i < checkedIds.length; ++i) {
                    checkedIds[i] = list.get(i);
                }
                selectionResult.setCheckedIds(checkedIds);
                list.clear();
            }
            final CompositeFilter query = new CompositeFilter();
            final DayPictureGroup section = this.getLastSection();
            // When the oldest section was last set wholly checked, the query gets a filter over
            // that section's whole day. The ids in that section the listener reports as unchecked
            // are recorded separately.
            if (this.lastChecked && section != null) {
                final CreateTimeFilter createTimeFilter = new CreateTimeFilter(this.sourceList);
                createTimeFilter.setTimeRange(section.getTimestamp(), section.getEndTime());
                query.addOrFilter(createTimeFilter);
                list.clear();
                final Iterator<Picture> sectionPictures = section.getPictures().iterator();
                while (sectionPictures.hasNext()) {
                    final Picture picture = sectionPictures.next();
                    if (!this.isPictureChecked(picture)) {
                        list.add(picture.getMediaId());
                    }
                }
                if (!list.isEmpty()) {
                    final long[] uncheckedIds = new long[list.size()];
                    for (int k = 0; k < uncheckedIds.length; ++k) {
                        uncheckedIds[k] = list.get(k);
                    }
                    selectionResult.setUncheckedIds(uncheckedIds);
                    list.clear();
                }
            }
            // This filter runs from time 0 to one millisecond past the oldest section's end, which
            // is the next midnight; filters are combined with OR.
            if (this.checkedAll) {
                final CreateTimeFilter allBeforeFilter = new CreateTimeFilter(this.sourceList);
                allBeforeFilter.setTimeRange(0L, section.getEndTime() + 1L);
                query.addOrFilter(allBeforeFilter);
            }
            // The query is attached even when no filter was added; an empty loader returns a
            // result with nothing set.
            selectionResult.setDataQuery(query);
        }
        return selectionResult;
    }
}
