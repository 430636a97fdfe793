/*
 * Gives Gson the generic type of a String-to-Rule HashMap for parsing.
 */
package app.util

import com.google.gson.reflect.TypeToken
import com.ss.autotap.autoclicker.vclicker.model.Rule

class RuleMapType : TypeToken<HashMap<String, Rule>>()
