package goby.codegen.objectmodel;

import java.sql.Types;
import java.util.HashSet;
import java.util.Set;

/**
 * Java.sql.Types contain a series of typeName in java.sql, differ by vendors. To
 * keep the codegen generic, this class is used which only included the
 * generic(ANSI) typeName.
 * 
 * 
 */
public class GenericTypes {
	/**
	 * Created at declaration, which runs before the first static block adds to it; the other sets
	 * are created inside their own blocks.
	 */
	public static final Set<Integer> jdbcNumericTypeSet = new HashSet<Integer>();
	public static final Set<Integer> jdbcStringTypeSet;
	public static final Set<Integer> jdbcDateTimeTypeSet;
	public static final Set<Integer> jdbcBooleanTypeSet;
	public static final Set<Integer> jdbcBinaryTypeSet;

	static {
		// TINYINT, SMALLINT, INTEGER, BIGINT, REAL, FLOAT, DOUBLE, NUMERIC, DECIMAL
		jdbcNumericTypeSet.add(Types.TINYINT);
		jdbcNumericTypeSet.add(Types.SMALLINT);
		jdbcNumericTypeSet.add(Types.INTEGER);
		jdbcNumericTypeSet.add(Types.BIGINT);
		jdbcNumericTypeSet.add(Types.REAL);
		jdbcNumericTypeSet.add(Types.FLOAT);
		jdbcNumericTypeSet.add(Types.DOUBLE);
		jdbcNumericTypeSet.add(Types.NUMERIC);
		jdbcNumericTypeSet.add(Types.DECIMAL);
	}

	static {
		// VARCHAR, CHAR, LONGVARCHAR
		jdbcStringTypeSet = new HashSet<Integer>();
		jdbcStringTypeSet.add(Types.CHAR);
		jdbcStringTypeSet.add(Types.VARCHAR);
		jdbcStringTypeSet.add(Types.LONGVARCHAR);
	}

	static {
		// DATE, TIME, TIMESTAMP
		jdbcDateTimeTypeSet = new HashSet<Integer>();
		jdbcDateTimeTypeSet.add(Types.DATE);
		jdbcDateTimeTypeSet.add(Types.TIME);
		jdbcDateTimeTypeSet.add(Types.TIMESTAMP);
	}

	static {
		// BIT, BOOLEAN
		jdbcBooleanTypeSet = new HashSet<Integer>();
		jdbcBooleanTypeSet.add(Types.BIT);
		jdbcBooleanTypeSet.add(Types.BOOLEAN);
	}

	static {
		// CLOB, BLOB, ARRAY and JAVA_OBJECT are in no set; Property checks them one by one.
		jdbcBinaryTypeSet = new HashSet<Integer>();
		jdbcBinaryTypeSet.add(Types.BINARY);
		jdbcBinaryTypeSet.add(Types.VARBINARY);
		jdbcBinaryTypeSet.add(Types.LONGVARBINARY);

	}
}
