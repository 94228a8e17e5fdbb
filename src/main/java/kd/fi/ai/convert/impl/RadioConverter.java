package kd.fi.ai.convert.impl;

public class RadioConverter {
}
