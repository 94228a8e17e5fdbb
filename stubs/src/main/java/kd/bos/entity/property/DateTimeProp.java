package kd.bos.entity.property;

// Stand-in for the platform's class kd.bos.entity.property.DateTimeProp, written from this project's calls.
public class DateTimeProp extends DateProp {
}
