package com.fenvozo.auth.ui

import com.fenvozo.base.result.Result

/**
 * 결과를 무시하는 콜백
 */
internal val ResultIgnoringCallback = { _: Result -> }
