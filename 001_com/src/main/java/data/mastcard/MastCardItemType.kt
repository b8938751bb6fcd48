/*
 * Gson type token describing an ArrayList of MastCardItem for list serialization.
 */
package data.mastcard

import com.google.gson.reflect.TypeToken
import com.torbedor.read.kt.topup.model.MastCardItem
import java.util.ArrayList

class MastCardItemType : TypeToken<ArrayList<MastCardItem>>()
