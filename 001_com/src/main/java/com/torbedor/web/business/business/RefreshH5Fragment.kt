/*
 * Open subclass of H5Fragment that adds no behaviour; WelfareFragment extends it.
 */
package com.torbedor.web.business.business

import com.torbedor.eva.web.ui.H5Fragment

open class RefreshH5Fragment : H5Fragment() {

}
