/*
 * Carries updated info for either a user or a chat, with each constructor setting exactly one
 * field and leaving the other null.
 */
package yolu.weirenmai.event;

import yolu.weirenmai.model.Chat;
import yolu.weirenmai.model.ChatRoomInfo;
import yolu.weirenmai.model.UserInfo;

public class UpdateChatBasicInfoEvent {
    private Chat roomInfo;

    private UserInfo userInfo;

    public UpdateChatBasicInfoEvent(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UpdateChatBasicInfoEvent(Chat roomInfo) {
        this.roomInfo = roomInfo;
    }

    /**
     * Stores the result of toChat, so receivers only ever see a Chat here.
     */
    public UpdateChatBasicInfoEvent(ChatRoomInfo roomInfo){
        this.roomInfo = roomInfo.toChat();
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public Chat getRoomInfo() {
        return roomInfo;
    }

    /**
     * Prefers userInfo; after either chat constructor it returns roomInfo instead.
     */
    public Object getUpdateInfo(){
        return userInfo != null ? userInfo : roomInfo;
    }
}
