package com.tutk.ditto.api.iotc.response

/**
 * 命令需要讀取內容資料的指令請在Response中加上該annotation
 */
@Target(AnnotationTarget.CLASS, AnnotationTarget.VALUE_PARAMETER)
annotation class ComplexCommandContent
