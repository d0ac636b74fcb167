package directions;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import ru.zendanix.android.R;

/**
 * Navigation actions from the pager screen.
 */
public class PagerDirections {
  /** To the details of the place with this id and type code. */
  public static NavDirections actionToServiceDetails(String id, int type) {
    Bundle arguments = new Bundle();
    arguments.putString("id", id);
    arguments.putInt("type", type);
    return new NavDirections() {
      @Override
      public int getActionId() {
        return R.id.action_pagerFragment_to_moreInfoFragment;
      }

      @Override
      public Bundle getArguments() {
        return arguments;
      }
    };
  }
}
