package com.obvovo.fitnessstronghold;

/**
 * 播放器常量声明
 */
public interface PlayerConstant{
}
