package ta;

import app.data.DataManager;
import com.dorlebex.hitfitpro.common.entity.User;

/** The gender stored for the current user (true = male); male when no user is stored. */
public class GenderHelper {

    public boolean getGender() {
        User user = DataManager.getInstance().getCurrentUser();
        return user == null || user.getGender();
    }
}
