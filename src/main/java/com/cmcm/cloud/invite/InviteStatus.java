/*
 * Holds a parsed invite-status reply: the error code, total added, invite count, inviter and
 * invited users, plus the raw reply for toString. parse builds it from JSON and returns null on
 * any failure. findNewInvitees compares two snapshots to find users who newly count as invitees.
 */
package com.cmcm.cloud.invite;

import android.text.TextUtils;

import com.cmcm.cloud.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteStatus {
    private int errorCode;
    private long totalAdd;
    private int inviteCount;
    /**
     * Raw list of InviteUser objects; null until parse succeeds with error 0.
     */
    private List users;
    private String invitedBy;
    private String rawJson;

    /**
     * find out new invitees between oldStatus and newStatus
     * @param oldStatus
     * @param newStatus
     * @return list of new invitee
     */
    public static List findNewInvitees(InviteStatus oldStatus, InviteStatus newStatus) {
        // Null statuses or null user lists count as empty. An old user's email is excluded only
        // when the email is non-empty and size is above 0. Example: old [a size 5, b size 0] and
        // new [a size 5, b size 3, c size 0] give [b], since b had no size before and c has none
        // now.
        List newInviteUserList = newStatus != null && newStatus.users != null ? newStatus.users : Collections.EMPTY_LIST;
        List oldInviteUserList = oldStatus != null && oldStatus.users != null ? oldStatus.users : Collections.EMPTY_LIST;

        List excludeElements = new ArrayList();
        for (Object oldInviteUser : oldInviteUserList) {
            // Entries are cast to InviteUser, so any other element type throws ClassCastException.
            String email = ((InviteUser)oldInviteUser).getEmail();
            long size = ((InviteUser)oldInviteUser).getSize();

            if (!TextUtils.isEmpty(email) && (size > 0l)) {
                excludeElements.add(email);
            }
        }

        List newInviteeList = new ArrayList();
        for (Object inviteUser : newInviteUserList) {
            String email = ((InviteUser)inviteUser).getEmail();
            long size = ((InviteUser)inviteUser).getSize();

            // Duplicates in the new list are all returned; contains is a linear scan over the
            // excluded emails.
            if (!TextUtils.isEmpty(email) && (size > 0l) && !excludeElements.contains(email)) {
                newInviteeList.add(inviteUser);
            }
        }

        return newInviteeList;
    }

    /**
     * Returns null for unparseable text or a missing required field. With a non-zero error, only
     * errorCode and rawJson are set and users stays null.
     */
    public static InviteStatus parse(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            int errorCode = jsonObject.getInt("error");

            InviteStatus inviteStatus = withErrorCode(errorCode);
            inviteStatus.rawJson = jsonString;

            if (errorCode == 0) {
                JSONObject jsonData = jsonObject.getJSONObject("data");
                JSONObject jsonStatus = jsonData.getJSONObject("/invite/status");

                // total_add and invite_by are optional, but invite_count and invite_users are
                // required, and if either is missing parse returns null.
                if (jsonStatus.has("total_add")) {
                    inviteStatus.setTotalAdd(jsonStatus.getLong("total_add"));
                }

                int inviteCount = jsonStatus.getInt("invite_count");
                inviteStatus.setInviteCount(inviteCount);

                if (jsonStatus.has("invite_by")) {
                    String invitedBy = jsonStatus.getString("invite_by");
                    inviteStatus.setInvitedBy(invitedBy);
                }

                List users = new ArrayList();
                JSONArray inviteList = jsonStatus.getJSONArray("invite_users");

                if (inviteList != null && inviteList.length() > 0) {
                    for (int i = 0; i < inviteList.length(); i++) {
                        InviteUser user = new InviteUser();

                        String email = inviteList.getJSONObject(i).getString("email");
                        long size = inviteList.getJSONObject(i).getLong("size");

                        user.setEmail(email);
                        user.setSize(size);

                        users.add(user);
                    }
                }

                // An empty invite_users array gives an empty list, not null.
                inviteStatus.setUsers(users);
            }

            return inviteStatus;
        } catch (JSONException e) {
            LogUtils.formatException(e);
        } catch (Exception e) {
            LogUtils.formatException(e);
        }

        return null;
    }

    public static InviteStatus withErrorCode(int errorCode) {
        InviteStatus inviteStatus = new InviteStatus();
        inviteStatus.setErrorCode(errorCode);

        return inviteStatus;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setTotalAdd(long totalAdd) {
        this.totalAdd = totalAdd;
    }

    public void setInvitedBy(String invitedBy) {
        this.invitedBy = invitedBy;
    }

    public void setUsers(List users) {
        this.users = users;
    }

    public long getTotalAdd() {
        return totalAdd;
    }

    public void setInviteCount(int inviteCount) {
        this.inviteCount = inviteCount;
    }

    public List getUsers() {
        return users;
    }

    public String getInvitedBy() {
        return invitedBy;
    }

    /**
     * Returns the reply text given to parse, or null for statuses made by withErrorCode.
     */
    @Override
    public String toString() {
        return rawJson;
    }
}
