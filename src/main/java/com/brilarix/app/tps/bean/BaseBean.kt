package com.brilarix.app.tps.bean

import java.io.Serializable

//-------------------------基类------------------------------//

open class BaseBean : Serializable
