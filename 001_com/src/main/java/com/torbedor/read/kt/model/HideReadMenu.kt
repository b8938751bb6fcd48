package com.torbedor.read.kt.model

/** Event: the reading menu closes (a reader panel was dismissed by a tap outside it). */
class HideReadMenu
