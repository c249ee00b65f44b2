/*
 * Declares an activity with no members beyond those of BaseActivity.
 */
package ma.s2m.egate.agent.activities.dashbord;

import ma.s2m.egate.agent.activities.base.BaseActivity;

public class DashbordLine extends BaseActivity {

}
