package com.pelbevia.commons.cipher.convertor;

/**
 * 转换器
 */
public interface Convertor<From, To>
{
    /**
     * 编码
     */
    To encrypt(From fromData);

    /**
     * 解码
     */
    From decrypt(To fromData);
}
