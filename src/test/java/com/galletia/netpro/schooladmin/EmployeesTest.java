/*
 * Tests the employee list filtered to the Administration department and the actions in each row:
 * view profile, edit, delete and salary. tapInRow finds a row in the recycler view by its shown
 * name and taps the child view with the given id. The edit test checks the saved values in the
 * employees, employee_experience and employee_education tables. It then hands RESULT_OK back to
 * the list and expects the list to reload with the new name.
 */
package com.galletia.netpro.schooladmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.galletia.netpro.R;
import com.galletia.netpro.schooladmin.activities.EmployeeEditProfileActivity;
import com.galletia.netpro.schooladmin.activities.EmployeeProfileActivity;
import com.galletia.netpro.schooladmin.activities.EmployeeSalaryActivity;
import com.galletia.netpro.schooladmin.activities.EmployeesListActivity;

import org.junit.Test;

public class EmployeesTest extends SchoolAdminScreens {

    private EmployeesListActivity administration() {
        Activity dash = dashboard();
        tapTile(dash, "Employee Information");
        EmployeesListActivity list = next(dash, EmployeesListActivity.class);
        pick(list.getWindow().getDecorView(), R.id.spinner_department, "Administration");
        // Eve Clerk showing up is the sign that the department filter has been applied and the
        // list has loaded.
        waitForText(list, "Eve Clerk");
        return list;
    }

    private static void tapInRow(Activity list, String name, int id) {
        tap(row(list.findViewById(R.id.recyclerView), name).findViewById(id));
    }

    @Test
    public void listsTheEmployeesOfADepartment() {
        EmployeesListActivity list = administration();
        assertTrue(texts(list).contains("Administration"));
        // Tom Porter is expected outside Administration, so his absence shows the list is
        // filtered.
        assertTrue(!texts(list).contains("Tom Porter"));
    }

    @Test
    public void showsAnEmployeesProfile() {
        EmployeesListActivity list = administration();
        tapInRow(list, "Eve Clerk", R.id.rel_eye);
        EmployeeProfileActivity profile = next(list, EmployeeProfileActivity.class);
        waitForText(profile, "clerk@school.example");
        String shown = texts(profile);
        // The profile must show the designation, bank, education and experience details together;
        // a failure message includes the full shown text.
        for (String s : new String[]{"Clerk", "First Bank", "B.Com", "Acme Ltd"}) assertTrue(s + " in " + shown, shown.contains(s));
    }

    @Test
    public void editsAnEmployeeAndTheListReloads() {
        EmployeesListActivity list = administration();
        tapInRow(list, "Eve Clerk", R.id.rel_edit);
        EmployeeEditProfileActivity edit = next(list, EmployeeEditProfileActivity.class);
        EditText bank = edit.findViewById(R.id.edit_bank_name);
        // The edits are made only after the fetched profile has filled the form, since values
        // typed earlier could be replaced when the profile arrives.
        waitUntil("the profile", () -> "First Bank".equals(bank.getText().toString()));
        type(edit, R.id.edit_last_name, "Clarke");
        bank.setText("Second Bank");
        type(edit, R.id.edit_salary, "2600");
        type(edit, R.id.edit_address, "7 Elm Street");
        // A cleared field is saved cleared.
        ((EditText) row(edit.findViewById(R.id.recyclerView_company), "Acme Ltd").findViewById(R.id.edit_website)).setText("");
        click(edit, R.id.btn_update);
        waitUntil("the update", () -> "Successfully Updated".equals(toast()));
        // A successful update finishes the edit screen.
        assertTrue(edit.isFinishing());
        java.util.Map<String, Object> eve = server.first("employees", "id", "9001");
        assertEquals("Clarke", eve.get("lname"));
        assertEquals("Second Bank", eve.get("bank_name"));
        assertEquals("2600", eve.get("emp_salary"));
        assertEquals("7 Elm Street", eve.get("address"));
        assertEquals("", server.find("employee_experience", r -> "9001".equals(r.get("employee_id"))).get(0).get("website"));
        // The untouched education row keeps its course, so an update does not wipe rows that were
        // not edited.
        assertEquals("B.Com", server.find("employee_education", r -> "9001".equals(r.get("employee_id"))).get(0).get("course"));
        // The list reloads only when it receives the edit screen's OK result, and the reload shows
        // the new last name.
        resultOk(list);
        waitForText(list, "Eve Clarke");
    }

    @Test
    public void deletesAnEmployee() {
        EmployeesListActivity list = administration();
        tapInRow(list, "Eve Clerk", R.id.rel_delete);
        assertTrue(dialogTexts().contains("Are you sure to delete this employee?"));
        press("Yes");
        waitUntil("the toast", () -> "Successfully deleted Employee".equals(toast()));
        assertNull(server.first("employees", "id", "9001"));
    }

    @Test
    public void listsAndAddsAnEmployeesSalary() {
        EmployeesListActivity list = administration();
        // The salary screen is opened from the row's rel_disable view.
        tapInRow(list, "Eve Clerk", R.id.rel_disable);
        EmployeeSalaryActivity salary = next(list, EmployeeSalaryActivity.class);
        // The seeded salary dated 2026-11-30 appearing shows the salary list has loaded.
        waitForText(salary, "2026-11-30");
        tapText(salary.getWindow().getDecorView(), "Add Salary");
        type(salary, R.id.edit_term, "2700");
        click(salary, R.id.btn_add);
        // Exactly one 2700 row is required, so a double submission would fail this wait.
        waitUntil("the new salary", () -> server.find("salaries", r -> "2700".equals(r.get("salary"))).size() == 1);
        waitForText(salary, "2700");
    }
}
