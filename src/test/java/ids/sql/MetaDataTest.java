/*
 * Compares IDSDBMetaData with H2's own metadata for the same calls. The tables, keys, index and
 * view are created over a direct in-memory H2 connection, and the driver must report them the same
 * way. Both connections are static, opened once before all tests and closed after. same finds a
 * DatabaseMetaData method by name and argument count, calls it on both sides, and compares the
 * rows rendered as text, header included.
 */
package ids.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.Local;

/** IDSDBMetaData against H2's own metadata for the same data source and the same calls. */
public class MetaDataTest {
  /**
   * Shared by every test in the class and opened once in open.
   */
  static Connection ids, h2;
  static DatabaseMetaData driver, own;

  @BeforeClass
  public static void open() throws Exception {
    ids = DriverManager.getConnection(Local.url(""));
    h2 = DriverManager.getConnection("jdbc:h2:mem:IDSExamples", "", "");
    // An owner table, a pet table with a foreign key, a unique index and a view, so key, index and
    // table-type queries all have rows to return.
    h2.createStatement().execute("create table owner(id int primary key, name varchar(20));"
      + " create table pet(id int primary key, owner_id int references owner(id), tag varchar(8));"
      + " create unique index pet_tag on pet(tag); create view pets as select * from pet");
    driver = ids.getMetaData();
    own = h2.getMetaData();
  }

  @AfterClass
  public static void close() throws Exception {
    // Drops the view first, then pet, which refers to owner, then owner.
    h2.createStatement().execute("drop view pets; drop table pet; drop table owner");
    ids.close();
    h2.close();
  }

  /** Every answer of the cached blocks: each getter without arguments that the driver serves. */
  @Test
  public void blocksAnswerWhatH2Answers() throws Exception {
    // Getters named here are left out of the comparison.
    List<String> local = List.of("getURL", "getDriverName", "getDriverVersion", "getConnection",
      "getDriverMajorVersion", "getDriverMinorVersion", "supportsANSI92EntryLevelSQL",
      "supportsANSI92IntermediateSQL", "supportsANSI92FullSQL");
    int compared = 0;
    for (Method m : DatabaseMetaData.class.getMethods()) {
      // Only getters without arguments that return something other than a ResultSet are compared.
      if (m.getParameterCount() > 0 || local.contains(m.getName())
          || m.getReturnType() == ResultSet.class) continue;
      Object answer;
      try {
        answer = m.invoke(driver);
      } catch (InvocationTargetException e) {
        // A getter that throws SQLFeatureNotSupportedException is skipped rather than compared.
        if (e.getCause() instanceof SQLFeatureNotSupportedException) continue;
        throw e;
      }
      assertEquals(m.getName(), m.invoke(own), answer);
      compared++;
    }
    // Exactly 111 getters must be compared. If a getter starts or stops throwing
    // SQLFeatureNotSupportedException, the count changes and the test fails.
    assertEquals(111, compared);
    // Walks 1, 2, 4 and 8, the four JDBC transaction isolation constants.
    for (int level = 1; level <= 8; level <<= 1)
      assertEquals(own.supportsTransactionIsolationLevel(level),
                   driver.supportsTransactionIsolationLevel(level));
    assertEquals(own.supportsConvert(Types.INTEGER, Types.VARCHAR),
                 driver.supportsConvert(Types.INTEGER, Types.VARCHAR));
  }

  /**
   * The first entry holds the column labels, and each following entry holds one row's getObject
   * values, every value followed by '|'. A null prints as "null", and the result set is closed
   * afterwards.
   */
  static List<String> rows(ResultSet rs) throws Exception {
    List<String> rows = new ArrayList<>();
    ResultSetMetaData md = rs.getMetaData();
    StringBuilder head = new StringBuilder();
    for (int i = 1; i <= md.getColumnCount(); i++) head.append(md.getColumnLabel(i)).append('|');
    rows.add(head.toString());
    while (rs.next()) {
      StringBuilder row = new StringBuilder();
      for (int i = 1; i <= md.getColumnCount(); i++) row.append(rs.getObject(i)).append('|');
      rows.add(row.toString());
    }
    rs.close();
    return rows;
  }

  static void same(String call, Object... args) throws Exception {
    Method m = null;
    for (Method each : DatabaseMetaData.class.getMethods())
      if (each.getName().equals(call) && each.getParameterCount() == args.length) m = each;
    List<String> expected = rows((ResultSet)m.invoke(own, args));
    assertEquals(call, expected, rows((ResultSet)m.invoke(driver, args)));
  }

  @Test
  public void catalogQueriesAnswerWhatH2Answers() throws Exception {
    same("getCatalogs");
    same("getSchemas");
    same("getTableTypes");
    same("getTypeInfo");
    // A null argument is passed as null, as in the matching JDBC calls.
    same("getTables", null, "PUBLIC", "%", null);
    same("getColumns", null, null, "PET", "%");
    same("getColumnPrivileges", null, "PUBLIC", "PET", "%");
    same("getTablePrivileges", null, null, "P%");
    same("getBestRowIdentifier", null, "PUBLIC", "PET", DatabaseMetaData.bestRowSession, true);
    same("getVersionColumns", null, "PUBLIC", "PET");
    same("getPrimaryKeys", null, "PUBLIC", "OWNER");
    same("getImportedKeys", null, "PUBLIC", "PET");
    same("getExportedKeys", null, "PUBLIC", "OWNER");
    same("getCrossReference", null, "PUBLIC", "OWNER", null, "PUBLIC", "PET");
    same("getIndexInfo", null, "PUBLIC", "PET", false, false);
    same("getProcedures", null, null, "%");
    same("getProcedureColumns", null, null, "ABS", "%");
  }

  @Test
  public void argumentForms() throws Exception {
    // The type filter is passed as an array, and both sides must return the same rows for it.
    ResultSet rs = driver.getTables(null, null, "PET%", new String[] {"VIEW", "BASE TABLE"});
    assertEquals(rows(own.getTables(null, null, "PET%", new String[] {"VIEW", "BASE TABLE"})), rows(rs));
    List<String> views = rows(driver.getTables(null, null, "PET%", new String[] {"VIEW"}));
    // Two entries: the header and the single row for the PETS view.
    assertEquals(2, views.size());
    assertTrue(views.get(1).contains("|PETS|"));
    same("getIndexInfo", null, "PUBLIC", "PET", true, true);
    same("getBestRowIdentifier", null, "PUBLIC", "PET", DatabaseMetaData.bestRowTemporary, false);
    // With all patterns null, only the number of rows is compared.
    assertEquals(rows(own.getColumns(null, null, null, null)).size(),
                 rows(driver.getColumns(null, null, null, null)).size());
    assertEquals(own.getSQLKeywords(), driver.getSQLKeywords());
    assertEquals(own.getNumericFunctions(), driver.getNumericFunctions());
    assertEquals(own.getStringFunctions(), driver.getStringFunctions());
    assertEquals(own.getSystemFunctions(), driver.getSystemFunctions());
    assertEquals(own.getTimeDateFunctions(), driver.getTimeDateFunctions());
  }
}
