/*
 * Collects the plugin's view type, channel name prefixes, result codes and argument keys as
 * compile-time constants in a companion object. Callers read them as PlayerConstant members
 * without creating an instance.
 */
package com.ir.flutter.plugin

class PlayerConstant {
    companion object {
        /**
         * The method and event channel prefixes below both start with this same string.
         */
        const val playerViewType = "ir.video.player.plugin"

        /**
         * MethodChannel的前缀
         */
        const val methodChannelNamePrefix = "ir.video.player.plugin_method_"

        /**
         * EventChannel的前缀
         */
        const val eventChannelNamePrefix = "ir.video.player.plugin_event_"

        /**
         * 请求成功
         */
        const val successCode = 0

        /**
         * 缺少必要参数code
         */
        const val requireParamErrorCode = 409

        /**
         * 参数错误/需要的参数类型错误 code
         */
        const val paramErrorCode = 410

        /**
         * 未实现
         */
        const val methodNotImplementCode = 9976110

        /**
         * 服务端异常啦
         */
        const val serverProcessErrorCode = 500

        /**
         * 实例id
         */
        const val identifierKey = "identifier"

        /**
         * use reserve
         */
        const val useReserveKey = "useReserve"
    }
}
