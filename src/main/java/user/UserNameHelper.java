/*
 * Returns the current user's last name; when there is no current user, a default user is created
 * with the last name "tourist".
 */
package user;

import com.dorlebex.hitfitpro.common.entity.User;

import app.util2.FormatUtils;

import app.data.DataManager;

import app.account.UserSessionManager;

public class UserNameHelper {

    public String getUserLastName() {
        User user = DataManager.getInstance().getCurrentUser();
        if (user == null) {
            user = UserSessionManager.createDefaultUser();
            user.setLastName("tourist");
        }
        if (!FormatUtils.isBlank(user.getRelation()) && !FormatUtils.isBlank(user.getMemberId())) {
            return user.getLastName();
        } else {
            return user.getLastName();
        }
    }
}
