// Stand-in for the platform's class kd.bos.entity.property.DateTimeProp, written from this project's calls.
package kd.bos.entity.property;

public class DateTimeProp extends DateProp {
}
