/*
 * Builds the navigation action that leads from the menu screen to the pager screen and carries one
 * int argument, "type". The static factory creates the action. The navigation component then reads
 * getActionId for the destination and getArguments for a fresh Bundle holding the stored value.
 * equals, hashCode and toString all depend on the action id and the type.
 */
package menu;

import android.os.Bundle;

import java.util.HashMap;

import ru.zendanix.android.R;

import androidx.navigation.NavDirections;

public class MenuFragmentDirections {
  public static ActionFragmentMenuToPagerFragment actionFragmentMenuToPagerFragment(int type) {
    return new ActionFragmentMenuToPagerFragment(type);
  }

  /**
   * Navigation action to the pager fragment with one int argument "type"; getArguments() builds its
   * argument Bundle and getActionId() returns the action id.
   */
  public static class ActionFragmentMenuToPagerFragment implements NavDirections {
    /**
     * This is a raw map of boxed values. The private constructor always stores "type", so the
     * unboxing reads in getArguments and getType never meet a missing key.
     */
    private final HashMap arguments = new HashMap();

    private ActionFragmentMenuToPagerFragment(int type) {
      this.arguments.put("type", type);
    }

    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("type")) {
        int type = (Integer) arguments.get("type");
        __result.putInt("type", type);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_fragmentMenu_to_pagerFragment;
    }

    public int getType() {
      return (int) arguments.get("type");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionFragmentMenuToPagerFragment that = (ActionFragmentMenuToPagerFragment) object;
      if (arguments.containsKey("type") != that.arguments.containsKey("type")) {
        return false;
      }
      if (getType() != that.getType()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // The hash combines type and action id in the usual 31-multiplier way. For type 2 this gives
      // 31*1+2=33, then 33*31 plus the action id.
      result = 31 * result + getType();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionFragmentMenuToPagerFragment(actionId=" + getActionId() + "){"
          + "type=" + getType()
          + "}";
    }
  }
}
