/*
 * Declares nothing beyond what it inherits from BaseData.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;

public class Data_hasZhichi extends BaseData {

}
