package yolu.weirenmai.model;

/**
 * A user in a type 6 feed, the people that were added as contacts. It carries the UserInfo
 * fields, whose status is a BasicInfo.StatusType value.
 */
public class AddedUserInfo extends UserInfo {
}
